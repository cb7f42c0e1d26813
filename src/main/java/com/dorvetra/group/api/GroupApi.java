/*
 * Client calls for the group service. Most methods send one GET or POST with form parameters
 * through the header client from AppManager and check the status. On success they build an
 * ApiResponse and have the same client parse the reply with a SAX handler chosen for that call. A
 * parse result of 100 counts as success; a bad status or any other parse result yields null.
 * Signed calls checksum a prefix, the user id, the target id and the current time. publishPost
 * instead streams a binary body over HttpURLConnection and returns the decoded reply text.
 */
package com.dorvetra.group.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.message.BasicNameValuePair;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.group.model.Counter;
import com.dorvetra.group.model.Post;
import com.dorvetra.group.model.Snapshot;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DataStreamWriter;

public class GroupApi {
	
	/**
	 * Created lazily by the first getInstance call and shared after that; this is the only field
	 * GroupApi has.
	 */
	private static GroupApi _instance = null;
	
	public static GroupApi getInstance(){
		if(_instance == null)_instance = new GroupApi();
		return _instance;
	}
	
	public ApiResponse getMyTopics(int size,int start,ArrayList topicsinfo){
		ApiResponse ret = null;
		String url = "http://app2.service.example/group/myTopics.do";
		int httpcode = AppManager.getHeaderClient().get(url, new BasicNameValuePair[] { 
				new BasicNameValuePair("start", String.valueOf(start)),
				new BasicNameValuePair("size", String.valueOf(size)) });
		// parse takes no reply argument, so it works from the header client's state after get. The
		// two calls must stay in this order, and parse runs only after a success status.
		if (HttpRequester.isSuccessCode(httpcode)) {
			ApiResponse my_ret = new ApiResponse(httpcode);
			if (AppManager.getHeaderClient().parse(new GroupListParser2(this, my_ret, topicsinfo, my_ret)) == 100) {
				ret = my_ret;
			}
		}
		return ret;
	}
	/**
	 * min_id is sent as markTime. The result stays null unless both the status check and the parse
	 * succeed.
	 */
	public ApiResponse getMyPosts(int size,long min_id,int start,ArrayList postsinfo){
		ApiResponse ret = null;
		String url = "http://app2.service.example/group/myPosts.do";
		int httpcode = AppManager.getHeaderClient().get(url, new BasicNameValuePair[] { 
				new BasicNameValuePair("start", String.valueOf(start)),
				new BasicNameValuePair("size", String.valueOf(size)),
				new BasicNameValuePair("markTime", String.valueOf(min_id)) });
		if (HttpRequester.isSuccessCode(httpcode)) {
			ApiResponse my_ret = new ApiResponse(httpcode);
			if (AppManager.getHeaderClient().parse(new TopicListParser(this, my_ret, postsinfo, my_ret)) == 100) {
				ret = my_ret;
			}
		}
		return ret;
	}
	public ApiResponse getPostList(Counter counter,ArrayList floorinfo){
		ApiResponse ret = null;
		String url = "http://app2.service.example/group/postList.do";
		// Counter fields are reused as request parameters: name as id, count as floor, total as
		// size and state as type.
		int httpcode = AppManager.getHeaderClient().get(url, new BasicNameValuePair[] { 
				new BasicNameValuePair("id", counter.name),
				new BasicNameValuePair("floor", String.valueOf(counter.count)),
				new BasicNameValuePair("size", String.valueOf(counter.total)),
				new BasicNameValuePair("type", String.valueOf(counter.state)) });		
		if (HttpRequester.isSuccessCode(httpcode)) {
			ApiResponse my_ret = new ApiResponse(httpcode);
			if (AppManager.getHeaderClient().parse(new MemberListParser(this, my_ret, my_ret, floorinfo)) == 100) {
				ret = my_ret;
			}
		}
		return ret;
	}
	public ApiResponse getTopicList(Snapshot snapshot){
		ApiResponse ret = null;
		String url = "http://app2.service.example/group/topicList.do";
		long markTime = snapshot.start;
		// Page 0 takes its mark time from snapshot.end and any other page from snapshot.start. For
		// example, with start 500 and end 900, page 0 sends markTime 900 and page 2 sends 500.
		if (snapshot.page == 0) {
			markTime = snapshot.end;
		}
		// offset, pageSize, page and total go out under the names start, size, type and tag.
		int httpcode = AppManager.getHeaderClient().get(url, new BasicNameValuePair[] { new BasicNameValuePair("id", snapshot.name),
				new BasicNameValuePair("start", String.valueOf(snapshot.offset)),
				new BasicNameValuePair("size", String.valueOf(snapshot.pageSize)),
				new BasicNameValuePair("type", String.valueOf(snapshot.page)),
				new BasicNameValuePair("tag", String.valueOf(snapshot.total)),
				new BasicNameValuePair("markTime", String.valueOf(markTime)) });
		if (!HttpRequester.isSuccessCode(httpcode)) {
			return null;
		}
		ApiResponse my_ret = new ApiResponse(httpcode);
		if (AppManager.getHeaderClient().parse(new TeamListParser(this, my_ret, my_ret)) == 100) {
			ret = my_ret;
		}
		return ret;
	}
	public ApiResponse signIn(String id){
		ApiResponse ret = null;
		String url = "http://app2.service.example/group/signIn.do";
		int httpcode = AppManager.getHeaderClient().post(url,new BasicNameValuePair[] { new BasicNameValuePair("id",id)});
		if (HttpRequester.isSuccessCode(httpcode)) {
			ApiResponse my_ret = new ApiResponse(httpcode);
			if (AppManager.getHeaderClient().parse(new LevelInfoParser(this, my_ret, my_ret)) == 100) {
				ret = my_ret;
			}
		}
		return ret;
	}
	public ApiResponse getTopicLimit(String id,int type){
//		请求参数:	id:团队ID	type	time:请求时刻的毫秒数,long
//		 sign:checksum("APPTOPIC"+uid+id+time)
		
		long time = System.currentTimeMillis();
		// The sign input is the prefix, then the user id (or -1 when there is no account), then id
		// and time joined as text. With no account, id "7" and time 1000, it becomes
		// APPTOPIC-171000.
		String signStr = "APPTOPIC";
		if(AppManager.account != null){
			signStr += AppManager.account.getUserId();
		}
		else{
			signStr += -1;
		}
		signStr += (id+time);
		String sign = EmojiUtils.checksum(signStr);
		
		ApiResponse ret = null;
		String url = "http://app2.service.example/group/mTopicLimit.do";
		// time must be the same value that went into the checksum, so it is read once above and
		// reused here.
		int httpcode = AppManager.getHeaderClient().post(url,new BasicNameValuePair[] { 
				new BasicNameValuePair("id",id),
				new BasicNameValuePair("type", String.valueOf(type)),
				new BasicNameValuePair("time", String.valueOf(time)),
				new BasicNameValuePair("sign", sign)
		});
		if (!HttpRequester.isSuccessCode(httpcode)) {
			return null;
		}
		ApiResponse my_ret = new ApiResponse(httpcode);
		if (AppManager.getHeaderClient().parse(new ResultParser(this, my_ret, my_ret)) == 100) {
			ret = my_ret;
		}
		return ret;
	}
	public ApiResponse getDetail(String teamId,int size,int tag){
		ApiResponse ret = null;
		String url = "http://app2.service.example/group/detail.do";
		// The size argument is sent under the name type.
		int httpcode = AppManager.getHeaderClient().post(url,new BasicNameValuePair[] { 
				new BasicNameValuePair("id",teamId),
				new BasicNameValuePair("type", String.valueOf(size)),
				new BasicNameValuePair("tag", String.valueOf(tag))
		});
		if (HttpRequester.isSuccessCode(httpcode)) {
			ApiResponse my_ret = new ApiResponse(httpcode);
			if (AppManager.getHeaderClient().parse(new GroupDetailParser(this, my_ret, my_ret)) == 100) {
				ret = my_ret;
			}
		}
		return ret;
	}
	public ApiResponse getTopicDetail(String id,int type,Post info){
		ApiResponse ret = null;
		String url = "http://app2.service.example/group/topicDetail.do";
		// Sent as a GET, unlike getDetail; info is handed to the parser to fill.
		int httpcode = AppManager.getHeaderClient().get(url,new BasicNameValuePair[] { 
				new BasicNameValuePair("id",id),
				new BasicNameValuePair("type", String.valueOf(type))
		});
		if (HttpRequester.isSuccessCode(httpcode)) {
			ApiResponse my_ret = new ApiResponse(httpcode);
			if (AppManager.getHeaderClient().parse(new GroupInfoParser(this, my_ret, info, my_ret)) == 100) {
				ret = my_ret;
			}
		}
		return ret;
	}
	public ApiResponse getRank(String id,ArrayList rank){
		String url = "http://app2.service.example/group/rank.do";
		int httpcode = AppManager.getHeaderClient().post(url,new BasicNameValuePair[] { 
				new BasicNameValuePair("id",id)
		});
		if (!HttpRequester.isSuccessCode(httpcode)) {
			return null;
		}
		ApiResponse my_ret = new ApiResponse(httpcode);
		// Besides the rank list, the parser also receives the team id.
		if (AppManager.getHeaderClient().parse(new MemberListParser2(this, my_ret,id,rank, my_ret)) == 100) {
			return my_ret;
		}
		return null;
	}
	public ApiResponse likeTopic(String id,boolean favour){
		String url = "http://app2.service.example/group/likeTopic.do";
		// type is "1" when favour is true and "0" otherwise.
		int httpcode = AppManager.getHeaderClient().post(url,new BasicNameValuePair[] {
				new BasicNameValuePair("id",id),
				new BasicNameValuePair("type",favour?"1":"0")
		});
		if (!HttpRequester.isSuccessCode(httpcode)) {
			return null;
		}
		ApiResponse my_ret = new ApiResponse(httpcode);
		if (AppManager.getHeaderClient().parse(new LikeTopicParser(this, my_ret, my_ret)) == 100) {
			return my_ret;
		}
		return null;
	}
	public ApiResponse getGroupList(ArrayList grouplist){
		ApiResponse ret = null;
		String url = "http://app2.service.example/group/list.do";
		int httpcode = AppManager.getHeaderClient().get(url);
		if (!HttpRequester.isSuccessCode(httpcode)) {
			return null;
		}
		ApiResponse my_ret = new ApiResponse(httpcode);
		// GroupListParser adds one PostList per c element to grouplist.
		if (AppManager.getHeaderClient().parse(new GroupListParser(this, my_ret,my_ret, grouplist)) == 100) {
			ret = my_ret;
		}
		return ret;
	}
	public ApiResponse getMyGroups(ArrayList intimate,ArrayList other){
		ApiResponse ret = null;
		String url = "http://app2.service.example/group/myGroups.do";
		// Uses the get overload that takes an extra true flag and an empty parameter array, as
		// getMyJoinedGroups does.
		int httpcode = AppManager.getHeaderClient().get(url,true, new BasicNameValuePair[0]);
		// Both lists are emptied before the status check, so on a failed request the caller gets
		// null along with empty lists rather than stale entries.
		intimate.clear();
		other.clear();
		if (!HttpRequester.isSuccessCode(httpcode)) {
			return null;
		}
		ApiResponse my_ret = new ApiResponse(httpcode);
		if (AppManager.getHeaderClient().parse(new GroupInfoParser2(this, my_ret, my_ret, intimate, other)) == 100) {
			ret = my_ret;
		}
		return ret;
	}
	public ApiResponse joinGroup(boolean auto,String domainId,String nickname,ArrayList profiles){
//		id:团队ID
		String url = "http://app2.service.example/group/joinGroup.do";
		// require is 0 when profiles is null and 1 otherwise, and type is 1 when auto is set.
		// nickname goes only to the parser; domainId is sent as id and also given to the parser.
		int httpcode = AppManager.getHeaderClient().post(url, new BasicNameValuePair[] {
				new BasicNameValuePair("type", auto?"1":"0"),
				new BasicNameValuePair("id", domainId),
				new BasicNameValuePair("require", String.valueOf(profiles == null?0:1))});
		if (!HttpRequester.isSuccessCode(httpcode)) {
			return null;
		}
		ApiResponse action = new ApiResponse(httpcode);
		if (AppManager.getHeaderClient().parse(new LevelListParser(this, action,nickname,domainId, action, profiles)) == 100) {
			return action;
		}
		return null;
	}
	public ApiResponse loadGroups(ArrayList intimate,ArrayList other){
		return getMyGroups(intimate, other);
	}
	public ApiResponse changeMembership(boolean auto,String domainId,String nickname,ArrayList profiles){
		// Delegates unchanged to joinGroup, including its null result on failure.
		return joinGroup(auto, domainId, nickname, profiles);
	}
	/**
	 * Unlike the other calls, failures to connect, write or read surface as IOException instead of
	 * a null return.
	 */
	public String publishPost(long id,String domain,String nick,String anonymous,int profile,String content,ArrayList imageList,int topicFlag) throws IOException{
		String http_url = "http://app2.service.example/servlet/publishPost";
		URL url = new URL(http_url);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setDoOutput(true); // 允许连接提交信息
		con.setDoInput(true);
		con.setRequestMethod("POST"); // post方式提交
		DataStreamWriter socketIO = new DataStreamWriter(con.getOutputStream());
		// A null domain marks the post as anonymous. The checksum then uses nick instead of
		// domain, and an anonymous name and profile byte are written after nick.
		boolean bAnt = domain == null;
		// A null nick is sent as an empty string and enters the checksum that way too.
		if(nick == null){
			nick = "";
		}
		long time = System.currentTimeMillis();
		// The body layout is positional: flag, checksum, id, time, domain for named posts, nick,
		// anonymous name and profile for anonymous posts, content, image count, image headers and
		// files, then topicFlag.
		socketIO.writeBoolean(bAnt);			//是否匿名
		String authorization = bAnt?nick:domain;
		// http_url is reassigned to the service root inside this expression. The checksum
		// therefore covers authorization, id, time and that root, while the connection already
		// opened keeps the publishPost URL.
		socketIO.writeString(EmojiUtils.checksum(authorization+id+time+ (http_url = "http://app2.service.example/")));
		socketIO.writeInt(id);
		socketIO.writeLong(time);
		if(!bAnt){
			socketIO.writeString(domain);
		}
		socketIO.writeString(nick);
		if(bAnt){
			socketIO.writeString(anonymous);
			socketIO.writeByte(profile);
		}
		socketIO.writeString(content);
		int image_count = 0;
		int file_count = 0;
		ArrayList filelist = null;
		if(imageList != null){
			// The count written is the number of thumbnails returned, not the size of imageList.
			filelist = DataStreamWriter.createThumbnails(imageList);
			image_count = filelist.size();
			file_count = imageList.size();
		}
		socketIO.writeByte(image_count);
		if(image_count > 0){
			Iterator it =  filelist.iterator();
			while(it.hasNext()){
				File imageFile = (File)it.next();
				// Each image header is a byte 1, the file length and the file name. The file
				// contents follow only after all headers.
				socketIO.writeByte(1);
				socketIO.writeInt(imageFile.length());
				String filename = imageFile.getName();
				socketIO.writeString(filename);
			}
			socketIO.writeFiles(filelist);
		}
		socketIO.writeByte(topicFlag);
		// The reply is read only after the whole body, including topicFlag, has been written.
		BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
		String recv = "";
		String line = "";
		while((line = reader.readLine()) != null) {
			recv += line;
		}
		// Decoded twice, so a doubly encoded value such as %2541 becomes %41 and then A.
		recv = URLDecoder.decode(URLDecoder.decode(recv, "UTF-8"),"UTF-8");
		socketIO.close();
		reader.close();
		return recv;
	}
	public ApiResponse getMyTopicsInfo(){
		ApiResponse ret = null;
		String url = "http://app2.service.example/group/myTopicsInfo.do";
		int httpcode = AppManager.getHeaderClient().get(url);
		if (!HttpRequester.isSuccessCode(httpcode)) {
			return null;
		}
		ApiResponse my_ret = new ApiResponse(httpcode);
		if (AppManager.getHeaderClient().parse(new UserStatsParser(this, my_ret, my_ret)) == 100) {
			ret = my_ret;
		}
		return ret;
	}
	
	public ApiResponse getCollectList(int size,int start,ArrayList topicsinfo){
		ApiResponse ret = null;
		String url = "http://app2.service.example/group/collectList.do";
		int httpcode = AppManager.getHeaderClient().get(url, new BasicNameValuePair[] { 
				new BasicNameValuePair("start", String.valueOf(start)),
				new BasicNameValuePair("size", String.valueOf(size)) });
		if (HttpRequester.isSuccessCode(httpcode)) {
			ApiResponse my_ret = new ApiResponse(httpcode);
			// Same start and size parameters as getMyTopics, parsed by ForumListParser into
			// topicsinfo.
			if (AppManager.getHeaderClient().parse(new ForumListParser(this, my_ret, topicsinfo, my_ret)) == 100) {
				ret = my_ret;
			}
		}
		return ret;
	}
	public ApiResponse getMyReplys(int size,long min_id,int start,ArrayList postsinfo){
		ApiResponse ret = null;
		String url = "http://app2.service.example/group/myReplys.do";
		// Same start, size and markTime parameters as getMyPosts, parsed by ReplyNotifyParser into
		// postsinfo.
		int httpcode = AppManager.getHeaderClient().get(url, new BasicNameValuePair[] { 
				new BasicNameValuePair("start", String.valueOf(start)),
				new BasicNameValuePair("size", String.valueOf(size)),
				new BasicNameValuePair("markTime", String.valueOf(min_id)) });
		if (HttpRequester.isSuccessCode(httpcode)) {
			ApiResponse my_ret = new ApiResponse(httpcode);
			if (AppManager.getHeaderClient().parse(new ReplyNotifyParser(this, my_ret, postsinfo, my_ret)) == 100) {
				ret = my_ret;
			}
		}
		return ret;
	}
	public ApiResponse deleteTopic(String id){
//		请求参数:	id:topicID	time:请求时刻的毫秒数,long
//		 sign:checksum("APPTOPIC"+uid+id+time)
		long time = System.currentTimeMillis();
		// The sign is built as in getTopicLimit: prefix, user id or -1, id and time.
		String signStr = "APPTOPIC";
		if(AppManager.account != null){
			signStr += AppManager.account.getUserId();
		}
		else{
			signStr += -1;
		}
		signStr += (id+time);
		String sign = EmojiUtils.checksum(signStr);
		
		ApiResponse ret = null;
		String url = "http://app2.service.example/group/delTopic.do";
		int httpcode = AppManager.getHeaderClient().post(url,new BasicNameValuePair[] { 
				new BasicNameValuePair("id",id),
				new BasicNameValuePair("time", String.valueOf(time)),
				new BasicNameValuePair("sign", sign)
		});
		if (!HttpRequester.isSuccessCode(httpcode)) {
			return null;
		}
		ApiResponse my_ret = new ApiResponse(httpcode);
		// my_ret is both the parser's response and its result, so res attributes and the message
		// land on the same object.
		if (AppManager.getHeaderClient().parse(new DeleteTopicParser(this, my_ret, my_ret)) == 100) {
			ret = my_ret;
		}
		return ret;
	}
	public ApiResponse collectTopic(String id,boolean favour){
		String url = "http://app2.service.example/group/collectTopic.do";
		int httpcode = AppManager.getHeaderClient().post(url,new BasicNameValuePair[] {
				new BasicNameValuePair("id",id),
				new BasicNameValuePair("type",favour?"1":"0")
		});
		if (!HttpRequester.isSuccessCode(httpcode)) {
			return null;
		}
		ApiResponse my_ret = new ApiResponse(httpcode);
		if (AppManager.getHeaderClient().parse(new CollectTopicParser(this, my_ret, my_ret)) == 100) {
			// On a parse result other than 100, null is returned rather than a partly filled
			// response.
			return my_ret;
		}
		return null;
	}
	/**
	 * This is the only synchronized method, so calls to it on the shared instance run one at a
	 * time.
	 */
	public synchronized ApiResponse getMyJoinedGroups(){
		ApiResponse ret = null;
		String url = "http://app2.service.example/group/myJoinedGroups.do";
		int httpcode = AppManager.getHeaderClient().get(url,true, new BasicNameValuePair[0]);
		if (HttpRequester.isSuccessCode(httpcode)) {
			ApiResponse my_ret = new ApiResponse(httpcode);
			// The parser gets only the response, with no separate result object or list.
			if (AppManager.getHeaderClient().parse(new JoinedGroupsParser(this, my_ret)) == 100) {
				ret = my_ret;
			}
		}
		return ret;
	}
	public ApiResponse deletePost(String id){
//		请求参数:	id	time:请求时刻的毫秒数,long
//		 sign:checksum("APPPOST"+uid+id+time)
		long time = System.currentTimeMillis();
		// Uses the APPPOST prefix; otherwise the sign is built as in deleteTopic.
		String signStr = "APPPOST";
		if(AppManager.account != null){
			signStr += AppManager.account.getUserId();
		}
		else{
			signStr += -1;
		}
		signStr += (id+time);
		String sign = EmojiUtils.checksum(signStr);
		
		ApiResponse ret = null;
		String url = "http://app2.service.example/group/delPost.do";
		int httpcode = AppManager.getHeaderClient().post(url,new BasicNameValuePair[] { 
				new BasicNameValuePair("id",id),
				new BasicNameValuePair("time", String.valueOf(time)),
				new BasicNameValuePair("sign", sign)
		});
		if (!HttpRequester.isSuccessCode(httpcode)) {
			return null;
		}
		ApiResponse my_ret = new ApiResponse(httpcode);
		if (AppManager.getHeaderClient().parse(new DeletePostParser(this, my_ret, my_ret)) == 100) {
			ret = my_ret;
		}
		return ret;
	}
	public ApiResponse hidePost(String id,boolean hide){
		// type is 0 when hide is true and 1 when it is false.
		int type = hide?0:1;
//		请求参数:	id	type	time:请求时刻的毫秒数,long
//		 sign:checksum("APPPOST"+uid+id+time)
		long time = System.currentTimeMillis();
		String signStr = "APPPOST";
		if(AppManager.account != null){
			signStr += AppManager.account.getUserId();
		}
		else{
			signStr += -1;
		}
		// The sign covers id and time but not type.
		signStr += (id+time);
		String sign = EmojiUtils.checksum(signStr);
		
		ApiResponse ret = null;
		String url = "http://app2.service.example/group/hidePost.do";
		int httpcode = AppManager.getHeaderClient().post(url,new BasicNameValuePair[] { 
				new BasicNameValuePair("id",id),
				new BasicNameValuePair("type", String.valueOf(type)),
				new BasicNameValuePair("time", String.valueOf(time)),
				new BasicNameValuePair("sign", sign)
		});
		if (!HttpRequester.isSuccessCode(httpcode)) {
			return null;
		}
		ApiResponse my_ret = new ApiResponse(httpcode);
		if (AppManager.getHeaderClient().parse(new ResultAckParser(this, my_ret, my_ret)) == 100) {
			ret = my_ret;
		}
		return ret;
	}
}
