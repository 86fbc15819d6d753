package com.briletix.asntask;

import com.briletix.domain.Good;
import com.briletix.entity.BannerListEntity;
import com.briletix.entity.CouponListEntity;
import com.briletix.entity.FindPwdResultEntity;
import com.briletix.entity.ProductListEntity;
import com.briletix.entity.UnionLoginResultEntity;

/**
 * 常用于异步回调的定义
 *
 */
public class InterfaceUtils {
    /**
     * Each interface gives one kind of async result a typed receiver. MyAsynaTask calls the
     * updateData ones from onPostExecute, which runs on the UI thread.
     */
    public interface ListEndCallback {
        public void notifyUI(boolean response) ;
    }

    public interface BannerCallback {
        public void updateData(BannerListEntity response) ;
    }
    public interface RecordCountCallback {
        public void updateData(String response) ;
    }
    public interface ProductListCallback {
        public void updateData(ProductListEntity response) ;
    }
    public interface CouponListCallback {
        public void updateData(CouponListEntity response) ;
    }
    public interface FindPwdCallback {
        public void updateData(FindPwdResultEntity response) ;
    }
    public interface UnionLoginCallback {
        public void updateData(UnionLoginResultEntity response) ;
    }
    public interface BarcodeGoodCallback {
        public void updateData(Good response) ;
    }
    /**
     * Same signature as BarcodeGoodCallback but a separate type. MyAsynaTask only accepts
     * BarcodeGoodCallback.
     */
    public interface GoodCallback {
        public void updateData(Good response) ;
    }
    public interface PageClickCallback {
        public void callback(int position) ;
    }
}
