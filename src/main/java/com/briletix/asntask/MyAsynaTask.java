/*
 * Fetches one kind of remote data off the UI thread and delivers it to a typed callback once the
 * task completes, passing inputs and results through instance fields instead of the AsyncTask
 * parameter and result types. A constructor stores the callback, the code and any inputs.
 * doInBackground reads those fields, calls OrderListXML or BookResolutionServiceXML and writes the
 * matching result field. onPostExecute then hands that field to the callback. A request that
 * throws is only logged, so the callback still receives the field's initial value.
 */
package com.briletix.asntask;

import android.os.AsyncTask;

import com.briletix.domain.Good;
import com.briletix.entity.BannerListEntity;
import com.briletix.entity.CouponListEntity;
import com.briletix.entity.FindPwdResultEntity;
import com.briletix.entity.GoodsSerachList;
import com.briletix.entity.ProductListEntity;
import com.briletix.entity.UnionLoginResultEntity;
import com.briletix.xml.BookResolutionServiceXML;
import com.briletix.xml.OrderListXML;

import java.io.IOException;

/**
 * Runs one request chosen by code and hands the result to the single callback given to the
 * constructor. Code and callback must match, or onPostExecute throws NullPointerException. Codes 1
 * to 5 go to BannerCallback, RecordCountCallback, ProductListCallback, CouponListCallback and
 * FindPwdCallback, codes 6 and 7 to UnionLoginCallback, and code 8 to BarcodeGoodCallback. Any other
 * code does nothing.
 */
public class MyAsynaTask extends AsyncTask<String, Integer, String>{


    /**
     * Only the callback given to the constructor is set; the other six stay null.
     */
    InterfaceUtils.BannerCallback mBannerCallback;
    InterfaceUtils.RecordCountCallback mRecordCountCallback;
    InterfaceUtils.ProductListCallback mProductListCallback;
    InterfaceUtils.CouponListCallback mCouponListCallback;
    InterfaceUtils.FindPwdCallback mFindPwdCallback;
    InterfaceUtils.UnionLoginCallback mUnionLoginCallback;
    InterfaceUtils.BarcodeGoodCallback mBarcodeGoodCallback;
    /**
     * Result holders start as fresh instances, so when a fetch throws the callback receives this
     * initial object; otherwise it receives whatever the fetch returned.
     */
    BannerListEntity mBannerListEntity = new BannerListEntity();
    ProductListEntity mProductListEntity = new ProductListEntity();
    CouponListEntity mCouponListEntity = new CouponListEntity();
    FindPwdResultEntity mFindPwdResultEntity = new FindPwdResultEntity();
    UnionLoginResultEntity mUnionLoginResultEntity = new UnionLoginResultEntity();
    Good mGood = new Good();

    /**
     * Row count passed to getProducts and getCouponList for codes 3 and 4; no constructor sets it.
     */
    int top = 9;
    /**
     * Sent to RecordCountCallback for code 2; stays "0" if the count request throws.
     */
    String RecordCount = "0";
    /**
     * Both switches branch on this value, so a new code needs a case in each.
     */
    int code; // 标识是哪一个的
    /**
     * Read by codes 5 and 7.
     */
    String username; // 手机号
    /**
     * Read by codes 6 and 7.
     */
    String unionguid;
    /**
     * pwd and register are set only by the six-argument constructor and read only by code 7.
     */
    String pwd;
    boolean register;
    /**
     * Read only by code 8.
     */
    String Barcode;

    public MyAsynaTask(InterfaceUtils.BannerCallback mDataCallback,int code){
        this.mBannerCallback = mDataCallback;
        this.code = code;
    }

    public MyAsynaTask(InterfaceUtils.RecordCountCallback mDataCallback,int code){
        this.mRecordCountCallback = mDataCallback;
        this.code = code;
    }

    public MyAsynaTask(InterfaceUtils.ProductListCallback mDataCallback,int code){
        this.mProductListCallback = mDataCallback;
        this.code = code;
    }

    public MyAsynaTask(InterfaceUtils.CouponListCallback mDataCallback,int code){
        this.mCouponListCallback = mDataCallback;
        this.code = code;
    }

    /**
     * For code 5, whose request sends username.
     */
    public MyAsynaTask(InterfaceUtils.FindPwdCallback mDataCallback,int code,String username){
        this.mFindPwdCallback = mDataCallback;
        this.code = code;
        this.username = username;
    }

    public MyAsynaTask(InterfaceUtils.UnionLoginCallback mDataCallback,int code,String unionguid){
        this.mUnionLoginCallback = mDataCallback;
        this.code = code;
        this.unionguid = unionguid;
    }
    /**
     * Use this constructor for code 7 and the one above for code 6. Both deliver through
     * UnionLoginCallback.
     */
    public MyAsynaTask(InterfaceUtils.UnionLoginCallback mDataCallback,int code,String unionguid,String username,String pwd,boolean register){
        this.mUnionLoginCallback = mDataCallback;
        this.code = code;
        this.unionguid = unionguid;
        this.username = username;
        this.pwd = pwd;
        this.register = register;
    }
    public MyAsynaTask(InterfaceUtils.BarcodeGoodCallback mDataCallback,int code,String Barcode){
        this.mBarcodeGoodCallback = mDataCallback;
        this.code = code;
        this.Barcode = Barcode;
    }

    @Override
    protected String doInBackground(String... params) {
        // params is ignored, because every input comes from constructor fields. The method always
        // returns null, so result in onPostExecute carries nothing.
        switch (code) {
            case 1:
                try {
                    //  获取banner图片数据
                    mBannerListEntity = OrderListXML.getBanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Code 2 reads its filters from the GoodsSerachList singleton when the task runs, so
            // they must be set before execute, and later changes are not seen by this task.
            case 2:
                GoodsSerachList mGoodsSerachList = GoodsSerachList.getInstance();
                String CateID = mGoodsSerachList.getCateID();
                String ProductGroupID = mGoodsSerachList.getProductGroupID();
                String Price = mGoodsSerachList.getPrice();
                String Kwd = mGoodsSerachList.getKwd();
                // Only RecordCount is kept from the parsed result.
                try {
                    // 获取商品搜索的总数
                    RecordCount = BookResolutionServiceXML.ResolutionBookXml(CateID, 0,1,"", ProductGroupID,Price,Kwd,false).RecordCount;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    // 获取首页商品列表数据
                    mProductListEntity = OrderListXML.getProducts(top);
                } catch (IOException e) {
                    // When getProducts throws, the assignment never happens, so the status lands
                    // on the initial instance that is then delivered: -2 for an IOException and -3
                    // for any other exception. The IOException catch must stay first, because Java
                    // rejects a subclass catch placed after its superclass.
                    mProductListEntity.setStatus(-2);
                    e.printStackTrace();
                }catch (Exception e) {
                    mProductListEntity.setStatus(-3);
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    // 获取优惠券数据
                    mCouponListEntity = OrderListXML.getCouponList(top);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    // 找回密码
                    mFindPwdResultEntity = OrderListXML.getFindpwd(username);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    // 第三方登陆
                    mUnionLoginResultEntity = OrderListXML.unionLogin(unionguid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    // 第三方绑定
                    mUnionLoginResultEntity = OrderListXML.unionBind(unionguid,username,pwd,register);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:	  //    通过扫描条形码获取商品信息
                try {
                    // The second argument is null; on any exception mGood keeps its initial new
                    // Good().
                    mGood = BookResolutionServiceXML.ResolutionBookItemXml(Barcode,null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls onCancelled instead of onPostExecute after cancel, so a cancelled task
        // never reaches its callback.
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread after doInBackground returns, and reads the fields doInBackground
        // wrote rather than result.
        switch (code) {
            case 1:
                mBannerCallback.updateData(mBannerListEntity);
                break;
            case 2:
                mRecordCountCallback.updateData(RecordCount);
                break;
            case 3:
                mProductListCallback.updateData(mProductListEntity);
                break;
            case 4:
                mCouponListCallback.updateData(mCouponListEntity);
                break;
            case 5:
                mFindPwdCallback.updateData(mFindPwdResultEntity);
                break;
            case 6:
                mUnionLoginCallback.updateData(mUnionLoginResultEntity);
                break;
            // Code 7 shares UnionLoginCallback with code 6.
            case 7:
                mUnionLoginCallback.updateData(mUnionLoginResultEntity);
                break;
            case 8:
                mBarcodeGoodCallback.updateData(mGood);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * doInBackground never calls publishProgress, so this hook is never invoked.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
    }

}
