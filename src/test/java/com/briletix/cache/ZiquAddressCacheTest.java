/*
 * Checks on the ZiquAddressCache singleton that isCache is true once every pickup field holds a
 * value, and false again once only the shop ID is changed to -1. The singleton keeps these field
 * values after the test ends.
 */
package com.briletix.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.briletix.entity.FendianEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZiquAddressCacheTest {

    @Test
    public void pickupIsKeptOnlyWhenEveryFieldIsFilled() {
        ZiquAddressCache cache = ZiquAddressCache.getInstance();
        cache.cityName = "上海";
        cache.shopName = "南京路店";
        cache.SubbranchCityID = 1;
        cache.SubbranchShopID = 2;
        cache.SubbranchName = "张三";
        cache.SubbranchTelephone = "13800000000";
        cache.SubbranchCard = "310101199001011234";
        cache.entity = new FendianEntity();
        assertTrue(cache.isCache());

        // Changing only this field shows that -1 counts as not filled.
        cache.SubbranchShopID = -1;
        assertFalse(cache.isCache());
    }
}
