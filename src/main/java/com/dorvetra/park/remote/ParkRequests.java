/*
 * Static entry points for the park's server calls, all on one path: build name-value parameters,
 * send them through the header client from AppManager (cached or plain GET, or POST), and if the
 * status counts as success wrap it in a new ApiResponse and hand a task-specific SAX handler to
 * parseInto. The same ApiResponse is passed to the handler twice, as its base response and as the
 * object to fill. Each method returns null when the status fails or parseInto gives anything but
 * 100, and otherwise the filled response.
 */
package com.dorvetra.park.remote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.message.BasicNameValuePair;

import com.dorvetra.park.view2.ParkConfig;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.model.XmlHandler;
import com.dorvetra.park.rule.Progress;
import com.dorvetra.util.AppManager;

/**
 *<b>Title:</b>ParkRequests
 *<p>
 *乐园使用的业务请求
 *</p><br>
 */
public class ParkRequests {

	/** 请求 mc.do，解析成功则返回响应 */
	public static ApiResponse queryMc(int type) {
		String url;
		
		ApiResponse response = null;
		url = "http://api.service.example/r/mc.do";
		BasicNameValuePair[] param = { new BasicNameValuePair("t", String.valueOf(type)) };
		// The boolean given to getCached is true here and for jr and wd, and false for xq, jx, ph
		// and xl.
		int status = AppManager.getHeaderClient().getCached(url, true, param);
		
		if(HttpRequester.isSuccessCode(status)) {
			// The assignment inside the constructor call makes the handler's target and the
			// returned value the same object, so whatever the task writes is what the caller
			// receives.
			XmlHandler handler = new McTask(response = new ApiResponse(status), response);
			if(AppManager.getHeaderClient().parseInto(handler) != 100)
			    response = null;
		}
		
		return response;
	}
	
	/** 请求 jr.do，给定的列表交由解析任务填充 */
	public static ApiResponse queryJr(int versionId, long lastTime, ArrayList newItems) {
		ApiResponse response = null;
		String url = "http://api.service.example/r/jr.do";
		// versionId is sent under offset and lastTime under curTime; the test flag is read from
		// ParkConfig on each call.
		BasicNameValuePair[] params = {
				new BasicNameValuePair("offset", String.valueOf(versionId)),
				new BasicNameValuePair("curTime", String.valueOf(lastTime)),
				new BasicNameValuePair("isTest", String.valueOf(ParkConfig.testMode)) };
		int responseCode = AppManager.getHeaderClient().getCached(url, true, params);

		if (HttpRequester.isSuccessCode(responseCode)) {
			// newItems is not cleared here, so entries from earlier calls remain unless the caller
			// empties it, unlike the collections in jx, ph and wd.
			XmlHandler handler = new JrTask(response = new ApiResponse(responseCode), newItems, response);
			if (AppManager.getHeaderClient().parseInto(handler) != 100)
				response = null;
		}
		return response;
	}
	
	/** 请求 sy.do */
	public static ApiResponse requestSy(int source, String iccid, int time, int count) {
		ApiResponse response = null;
		String url = "http://api.service.example/r/sy.do";
		BasicNameValuePair[] params = { 
				new BasicNameValuePair("i",iccid), 
				new BasicNameValuePair("t",String.valueOf(source)),
				new BasicNameValuePair("r",String.valueOf(time)),
				new BasicNameValuePair("sc",String.valueOf(count)) };
		// Sent by POST without the cache.
		int status = AppManager.getHeaderClient().post(url, params);

		if (HttpRequester.isSuccessCode(status)) {
			XmlHandler handler = new SyTask(response = new ApiResponse(status), response);
			if(AppManager.getHeaderClient().parseInto(handler) != 100) {
			    response = null;
			}
		}
		return response;
	}
	
	/** 请求 xq.do，source 为空时以空串上报 */
	public static synchronized ApiResponse requestXq(int from, String code, String source) {
		// The method is synchronized on the class, so concurrent xq calls run one at a time; no
		// other method here holds that lock.
		ApiResponse response = null;
		String url = "http://api.service.example/r/xq.do";
		BasicNameValuePair[] params = { 
				new BasicNameValuePair("t", String.valueOf(from)),
				new BasicNameValuePair("i", code),
				new BasicNameValuePair("gs",source == null ? "" : source)
				};
		int status = AppManager.getHeaderClient().getCached(url, false, params);

		if (HttpRequester.isSuccessCode(status)) {
			// from is handed to the ResHeader task as well as sent as t.
			XmlHandler handler = new ResHeader(response = new ApiResponse(status), from,response);
			if(AppManager.getHeaderClient().parseInto(handler) != 100)
				response = null;
		}
		return response;
	}

	/** 请求 gm.do */
	public static ApiResponse requestGm(String code, int key, int mode) {
		ApiResponse response = null;
		String url = "http://api.service.example/r/gm.do";
		// orfId carries code, type carries key, price carries mode, and from is always 1.
		BasicNameValuePair[] params = { 
				new BasicNameValuePair("orfId", code),
				new BasicNameValuePair("type",String.valueOf(key)),
				new BasicNameValuePair("price",String.valueOf(mode)),
				new BasicNameValuePair("from",String.valueOf(1)) 
				};
		int responseCode = AppManager.getHeaderClient().get(url, params);

		if (HttpRequester.isSuccessCode(responseCode)) {
			XmlHandler handler = new GmTask(response = new ApiResponse(responseCode), response);
			if(AppManager.getHeaderClient().parseInto(handler) != 100) {
			    response = null;
			}
		}
		return response;
	}

	/** 请求 fx.do */
	public static ApiResponse requestFx(String code, int iccid, int fs, boolean online) {
		ApiResponse response = null;
		String url = "http://api.service.example/r/fx.do";
		// Parameter names do not follow argument names: iccid goes out as fs, fs as t, and online
		// as r, 1 for true and 0 for false.
		BasicNameValuePair[] params = {
				new BasicNameValuePair("i",code),
				new BasicNameValuePair("fs",String.valueOf(iccid)),
				new BasicNameValuePair("t", String.valueOf(fs)),
				new BasicNameValuePair("r", String.valueOf(online ? 1 : 0))
				};
		int responseCode = AppManager.getHeaderClient().post(url, params);

		if (HttpRequester.isSuccessCode(responseCode)) {
			XmlHandler handler = new FxTask(response = new ApiResponse(responseCode), response);
			if(AppManager.getHeaderClient().parseInto(handler) != 100) {
				response = null;
			}
		}
		return response;
	}

	/** 请求 dz.do */
	public static ApiResponse requestDz(String code, int action, boolean laughing) {
		ApiResponse response = null;
		String url = "http://api.service.example/r/dz.do";
		// c is 0 when laughing is true and 1 when false.
		BasicNameValuePair[] params = {
				new BasicNameValuePair("i",code),
				new BasicNameValuePair("t",String.valueOf(action)),
				new BasicNameValuePair("c",String.valueOf(laughing ? 0 : 1))
				};
		int responseCode = AppManager.getHeaderClient().get(url, params);

		if (HttpRequester.isSuccessCode(responseCode)) {
			XmlHandler handler = new DzTask(response = new ApiResponse(responseCode), response);
			if(AppManager.getHeaderClient().parseInto(handler) != 100)
				response = null;
		}
		return response;
	}

	/** 
	 * 请求 jx.do，成功时先清空列表再交由解析任务填充
	 * @param res 资源类型
	 **/
	public static ApiResponse requestJx(ArrayList jx, int res) {
		ApiResponse response = null;
		String url = "http://api.service.example/r/jx.do";
		BasicNameValuePair[] params = { 
				new BasicNameValuePair("t", String.valueOf(res)) 
				};
		int responseCode = AppManager.getHeaderClient().getCached(url, false, params);

		if (HttpRequester.isSuccessCode(responseCode)) {
			// The list is cleared only after a success status, so a failed request keeps the old
			// contents; a later parse failure returns null with the old contents already gone.
			jx.clear();
			XmlHandler handler = new JxTask(response =  new ApiResponse(responseCode), response, jx);
			if (AppManager.getHeaderClient().parseInto(handler) != 100)
				response = null;
		}
		return response;
	}

	/** 不带令牌的 requestSsFiltered */
	public static ApiResponse requestSs(ArrayList resPage, Progress progress) {
	    // A null token turns off the tag check, so a successful parse is always kept.
	    return requestSsFiltered(resPage, progress, null);
	}
	
    /**
     * 请求 ss.do，结果放入 resPage
     * @param token 不为空且与 progress 的标记不一致时放弃本次结果
     */
    public static ApiResponse requestSsFiltered(ArrayList resPage, Progress progress, String token) {
        ApiResponse response = null;
        String url = "http://api.service.example/r/ss.do";
        // A count of 0 marks a new search, sent by cached POST, and later pages go by plain POST;
        // an offset of 0 tells the task it is reading the first page.
        boolean startNew = progress.getCount() == 0;
        boolean firstPage = progress.getOffset() == 0;
        String key = progress.getName();
        BasicNameValuePair[] params;
        int offset = 0;
        if(progress.getName() != null) {
            // Slots are the four paging parameters plus one per entry in values, plus one for key
            // when a name is set; three values and a name give 3 + 5 = 8 slots, filled in order
            // through offset.
            params = new BasicNameValuePair[progress.getValues().size() + 5];
            params[offset ++] = new BasicNameValuePair("key", String.valueOf(progress.getName()));
        } else
            params = new BasicNameValuePair[progress.getValues().size() + 4];
        
        params[offset ++] = new BasicNameValuePair("t", String.valueOf(progress.getOffset()));
        params[offset ++] = new BasicNameValuePair("s", String.valueOf(progress.getCount()));
        params[offset ++] = new BasicNameValuePair("n", String.valueOf(progress.getPageSize()));
        params[offset ++] = new BasicNameValuePair("o", String.valueOf(progress.getLimit()));
        
        HashMap<String, Object> values = progress.getValues();
        // Each entry goes out under its own key through String.valueOf, so a null value is sent as
        // "null", and the map's iteration order sets parameter order.
        for(Iterator<String> it = values.keySet().iterator(); it.hasNext();) {
            String two = it.next();
            params[offset ++] = new BasicNameValuePair(two, String.valueOf(values.get(two)));
        }
        
        int status;
        if(startNew)
            status = AppManager.getHeaderClient().postCached(url, false, params);
        else
            status = AppManager.getHeaderClient().post(url, params);

        // resPage is emptied after the network call whatever the status, so on failure or a token
        // mismatch the caller gets an empty page and null.
        resPage.clear();
        if (!HttpRequester.isSuccessCode(status))
            new ApiResponse(status).setToken(token);
        else {
            response = new ApiResponse(status);
            response.setToken(token);
            // The check runs after the reply arrives, so if progress's tag changed meanwhile the
            // reply is dropped unparsed.
            if(token != null && ! token.equals(progress.getTag())) {
                /* 令牌与当前标记不一致时放弃本次结果 */
                response = null;
            } else {
                // The task gets the key read before the request, the firstPage flag, and progress
                // and resPage to fill.
                XmlHandler handler = new SsTask(response, progress, response, key, resPage, firstPage);
                if (AppManager.getHeaderClient().parseInto(handler) != 100)
                    response = null;
            }
        }
        return response;
    }
	
	/** 请求 ph.do，成功时先清空 filters 再交由解析任务填充
	 * @param res 资源号
	 * @return ApiResponse
	 */
	public static ApiResponse requestPh(HashMap filters, int res) {
		ApiResponse response = null;
		String url = "http://api.service.example/r/ph.do";
		BasicNameValuePair[] params = { 
				new BasicNameValuePair("t", String.valueOf(res)) 
				};
		int responseCode = AppManager.getHeaderClient().getCached(url, false, params);

		if (HttpRequester.isSuccessCode(responseCode)) {
			// As in jx, filters is emptied only once the status succeeds.
			filters.clear();
			XmlHandler handler = new PhTask(response = new ApiResponse(responseCode), response, filters);
			if (AppManager.getHeaderClient().parseInto(handler) != 100)
				response = null;
		}
		return response;
	}

	/** 请求 wd.do，成功时先清空 map 再交由解析任务填充 */
	public static ApiResponse requestWd(HashMap map, int type, int fs) {
		String url;
		ApiResponse response = null;
		url = "http://api.service.example/r/wd.do";
		BasicNameValuePair params[] = {
		                new BasicNameValuePair("t", String.valueOf(type)), 
		                new BasicNameValuePair("fs", String.valueOf(fs)) };
		int status = AppManager.getHeaderClient().getCached(url, true, params);
		
		if(HttpRequester.isSuccessCode(status))
		{
			// The map is emptied only after a success status, as in ph.
			map.clear();
			XmlHandler handler = new WdTask(response = new ApiResponse(status), response, map);
			if(AppManager.getHeaderClient().parseInto(handler) != 100) response = null;
		}

		return response;
	}

	/** 请求 xl.do，source 为空时以空串上报 */
	public static ApiResponse requestXl(int type, String code, String source)
	{
		String url;
		ApiResponse response = null;
		url = "http://api.service.example/r/xl.do";
		BasicNameValuePair params[] = {
		                new BasicNameValuePair("t", String.valueOf(type)), 
		                new BasicNameValuePair("i", code), 
		                new BasicNameValuePair("gs", source == null ? "" : source) };
		int status = AppManager.getHeaderClient().getCached(url, false, params);
		
		if(HttpRequester.isSuccessCode(status))
		{
			// type goes both into t and into the XlTask.
			XmlHandler handler = new XlTask(response = new ApiResponse(status), type, response);
			if(AppManager.getHeaderClient().parseInto(handler) != 100) response = null;
		}
		return response;
	}

	/** 请求 sc.do */
	public static ApiResponse requestSc(String code, int operation, boolean flag) {
		ApiResponse response = null;
		String url = "http://api.service.example/r/sc.do";
		BasicNameValuePair[] params = {
				new BasicNameValuePair("i",code), 
				new BasicNameValuePair("t",String.valueOf(operation)), 
				new BasicNameValuePair("c",String.valueOf(flag ? 0 : 1))
				};
		// POST; c is 0 when flag is true and 1 when false, as in dz.
		int responseCode = AppManager.getHeaderClient().post(url, params);

		if(HttpRequester.isSuccessCode(responseCode)) {
			XmlHandler handler = new ScTask(response = new ApiResponse(responseCode), response);
			if(AppManager.getHeaderClient().parseInto(handler) != 100) response = null;
		}
		return response;
	}
}
