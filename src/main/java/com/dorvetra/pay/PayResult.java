/*
 * Parses a payment result string into public fields in one pass run by the constructor.
 * `parseResult` strips braces, cuts the status, memo and result out by marker text, looks up a
 * message for the status code, then checks the RSA signature embedded in the result. Any exception
 * stops parsing, leaving the remaining fields at their defaults; a null input leaves every field
 * at its default.
 */
package com.dorvetra.pay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayResult {
    /**
     * Known status codes map to message text; any other code gets the fallback text set in
     * `parseResult`.
     */
    private static final Map statusMessages = new HashMap();
    static {
        statusMessages.put("9000", "操作成功");
        statusMessages.put("4000", "系统异常");
        statusMessages.put("4001", "数据格式不正确");
        statusMessages.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
        statusMessages.put("4004", "该用户已解除绑定");
        statusMessages.put("4005", "绑定失败或没有绑定");
        statusMessages.put("4006", "订单支付失败");
        statusMessages.put("4010", "重新绑定账户");
        statusMessages.put("6000", "支付服务正在进行升级操作");
        statusMessages.put("6001", "用户中途取消支付操作");
        statusMessages.put("7001", "网页支付失败");
    }

    
    public String statusMessage = null;
    public int resultStatus = 0;
    public String memo = null;
    public String result = null;
    public boolean success = false;
    
    public String subject = null;
    public String body = null;
    public String totalFee = null;
    
    private String rawResult;
    
    public PayResult(String rawResult){
        this.rawResult = rawResult;
        if(this.rawResult!=null){
            parseResult();
        }
    }
    
    /**
     * Returns the text between `startStr` and the next `endStr`, or to the end when `endStr` is
     * null. If the substring call throws, the trace is printed and the whole `src` is returned.
     */
    private String extractValue(String src,String startStr,String endStr){
    	String value = src;
        int startIndex = src.indexOf(startStr) + startStr.length();
        try{
        	if(endStr != null)
        		value = src.substring(startIndex, src.indexOf(endStr));
        	else 
        		value = src.substring(startIndex);
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        return value;
    }
    
    /**
     * Signs everything before `&sign_type=`, taking `sign_type` and `sign` from the parsed pairs
     * with quotes removed. Only type RSA is checked; any other type, or any exception, yields
     * false.
     */
    private boolean verifySign(String r) {
    	boolean ok = false;
    	
    	try{
	    	JSONObject params = parseParams(r,"&");
	    	String signTarget = r.substring(0,r.indexOf("&sign_type="));
	    	String signType = params.getString("sign_type").replace("\"", "");
	    	String signStr = params.getString("sign").replace("\"", "");
    		if (signType.equalsIgnoreCase("RSA")) {
    			ok = RsaSigner.verify(signTarget, signStr, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB");
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return ok;
    }
    
    /**
     * Splits on `mark`, which `String.split` treats as a regex, and stores each piece as name to
     * value. The value is everything after the first '=', so later '=' characters stay in it. A
     * piece with no '=' throws, which ends the loop and keeps the pairs added so far.
     */
    public JSONObject parseParams(String r,String mark) {
    	JSONObject result = new JSONObject();
    	try{
	    	String[] paramsArray = r.split(mark);
	    	
	    	String[] nvValue = null;
	    	for(int i=0;i<paramsArray.length;i++){
	    		nvValue = paramsArray[i].split("=");
	    		result.put(nvValue[0], paramsArray[i].substring(nvValue[0].length() + 1));
	    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return result;
    }
    
    public void parseResult(){
        try{
        	// Example: `resultStatus={9000};memo={};result={x}` becomes
        	// `resultStatus=9000;memo=;result=x`. The status is then "9000", the memo is empty and
        	// the result is "x".
        	String r = rawResult.replace("{", "").replace("}", "");
        	String status = extractValue(r,"resultStatus=",";memo");
        	resultStatus = Integer.valueOf(status);
        	if(statusMessages.containsKey(status)){
        		statusMessage = (String) statusMessages.get(status);
        	}else{
        		statusMessage = "其他错误";
        	}
        	// The code is always appended, giving a value such as the mapped text followed by
        	// "(9000)".
        	statusMessage += "(" + status + ")";
        	memo = extractValue(r, "memo=", ";result");
        	result = extractValue(r, "result=", null);
        	// `success` reflects only the signature check, not `resultStatus`. It is set before
        	// the quoted fields are extracted, so a failure in those later fields cannot reset it.
        	success = verifySign(result);
        	
        	subject = extractValue(r, "subject=\"", "\"&body=");
        	body = extractValue(r, "body=\"", "\"&total_fee");
        	totalFee = extractValue(r, "total_fee=\"", "\"&notify_url");
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
}
