/*
 * Client for the class course endpoints, created lazily and shared through getInstance. Each call
 * sends one request through AppManager's header client, builds an ApiResponse from the returned
 * flag, and parses the body into it with a handler suited to the reply. It returns null when the
 * parse flag is anything but 100, and all calls except fetchCourseBook also return null when the
 * request flag fails isSuccessCode. fetchCoursesByGrade and acceptInvite share fetchCourses and
 * GradeListParser.
 */
package com.dorvetra.ecloud.network;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.util.AppManager;

import org.apache.http.message.BasicNameValuePair;

public class EcCloudApi {

	/** Shared instance */
	private static EcCloudApi instance;

	/** Returns the shared instance */
	public static EcCloudApi getInstance() {
		if (null == instance) {
			instance = new EcCloudApi();
		}
		return instance;
	}

	/**
	 * With isTeacher false the course list is fetched, and gradeId is added only when id is
	 * non-null; with isTeacher true, id is posted to the invite endpoint instead.
	 */
	private ApiResponse fetchCourses(String id, boolean isTeacher) {
		int flag = 0;
		ApiResponse resp = null;
		if (!isTeacher)
			if (id != null)
				flag = AppManager.getHeaderClient()
						.get("https://app2.picbook.example/ec/myECCourses.do",
								new BasicNameValuePair[] { new BasicNameValuePair(
										"gradeId", id) });
			else
				flag = AppManager.getHeaderClient().get(
						"https://app2.picbook.example/ec/myECCourses.do");
		else
			flag = AppManager.getHeaderClient().post(
					"https://app2.picbook.example/ec/invite.do",
					new BasicNameValuePair[] {
							new BasicNameValuePair("", id) });

		if (HttpRequester.isSuccessCode(flag)) {
			resp = new ApiResponse(flag);
			// The same response object is given to the parser as both its base response and its
			// result holder.
			flag = AppManager.getHeaderClient().parseInto(
					new GradeListParser(this, resp, resp));
			if (flag != 100) {
				resp = null;
			}
		}
		return resp;
	}

	public ApiResponse fetchCourseBook(String id) {
		ApiResponse resp = null;
		int flag = AppManager.getHeaderClient().get(
				"https://app2.picbook.example/store/courseBookDownload.do",
				new BasicNameValuePair[] { new BasicNameValuePair("", id) });
		// Here the response is built and parsed without an isSuccessCode check, so only the parse
		// flag decides whether null is returned.
		resp = new ApiResponse(flag);
		flag = AppManager.getHeaderClient().parseInto(
				new ResultParser(this, resp, resp));
		if (flag != 100)
			return null;
		return resp;
	}

	public ApiResponse fetchCourseDetail(String id, String gid) {
		ApiResponse resp = null;
		int flag = AppManager.getHeaderClient().get(
				"https://app2.picbook.example/ec/ecCourseDetail.do",
				new BasicNameValuePair[] {
						new BasicNameValuePair("courseId", id),
						new BasicNameValuePair("gradeId", gid) });
		if (HttpRequester.isSuccessCode(flag)) {
			resp = new ApiResponse(flag);
			// The course id is also passed to the parser, which uses it as the list title and as
			// each item's icon.
			flag = AppManager.getHeaderClient().parseInto(
					new CourseDetailParser(this, resp, id, resp));
			if (flag != 100) {
				resp = null;
			}
		}
		return resp;
	}

	public ApiResponse modifyCourseState(String gradeId,
			String courseId, int state, int type) {
		ApiResponse resp = null;
		int flag = AppManager.getHeaderClient().post(
				"https://app2.picbook.example/ec/modifyState.do",
				new BasicNameValuePair[] {
						new BasicNameValuePair("gradeId", gradeId),
						new BasicNameValuePair("courseId", courseId),
						new BasicNameValuePair("", String.valueOf(state)),
						new BasicNameValuePair("type", String.valueOf(type)) });
		if (HttpRequester.isSuccessCode(flag)) {
			resp = new ApiResponse(flag);
			flag = AppManager.getHeaderClient().parseInto(
					new MessageHandler(this, resp, resp));
			if (flag != 100) {
				resp = null;
			}
		}
		return resp;
	}

	public ApiResponse fetchGrades() {
		ApiResponse resp = null;
		int flag = AppManager.getHeaderClient().get(
				"https://app2.picbook.example/ec/myGrades.do");
		if (HttpRequester.isSuccessCode(flag)) {
			resp = new ApiResponse(flag);
			flag = AppManager.getHeaderClient().parseInto(
					new GradeListHandler(this, resp, resp));
			if (flag != 100) {
				resp = null;
			}
		}
		return resp;
	}

	public ApiResponse fetchCoursesByGrade(String id) {

		return fetchCourses(id, false);

	}

	public ApiResponse acceptInvite(String id) {
		return fetchCourses(id, true);
	}

}
