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
     * DataCallback ones from onPostExecute, which runs on the UI thread.
     */
    public interface callback_01 {
        public void notifyUI(boolean response) ;
    }

    public interface DataCallback_01 {
        public void updateData(BannerListEntity response) ;
    }
    public interface DataCallback_02 {
        public void updateData(String response) ;
    }
    public interface DataCallback_03 {
        public void updateData(ProductListEntity response) ;
    }
    public interface DataCallback_04 {
        public void updateData(CouponListEntity response) ;
    }
    public interface DataCallback_05 {
        public void updateData(FindPwdResultEntity response) ;
    }
    public interface DataCallback_06 {
        public void updateData(UnionLoginResultEntity response) ;
    }
    public interface DataCallback_07 {
        public void updateData(Good response) ;
    }
    /**
     * Same signature as DataCallback_07 but a separate type. MyAsynaTask only accepts
     * DataCallback_07.
     */
    public interface DataCallback_08 {
        public void updateData(Good response) ;
    }
    public interface DataCallback_09 {
        public void callback(int process) ;
    }
}
