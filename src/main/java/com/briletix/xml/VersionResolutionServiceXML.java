/*
 * Declares an empty class with no fields or methods.
 */
package com.briletix.xml;

public class VersionResolutionServiceXML  {
}
