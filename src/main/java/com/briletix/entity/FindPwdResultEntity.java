/*
 * Extends Entity and adds no fields or methods of its own.
 */
package com.briletix.entity;

import com.briletix.domain.Entity;

public class FindPwdResultEntity extends Entity {
}
