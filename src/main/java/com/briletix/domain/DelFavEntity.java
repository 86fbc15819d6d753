package com.briletix.domain;

/*
 * 删除收藏的商品
 */
public class DelFavEntity extends Entity{
}
