/*
 * Server stand-in: the media areas' own endpoints (ting, huiben, cinema), one method per area.
 * ting: the audio shop's track favourites at api.audioshop.example/store/ (ting/collect/CollectManager,
 * read by CollectResponseHandler and CancelResponseHandler: the <res result> envelope and a
 * <message>). A collected track joins the account's favourites ("type:id", as sc.do keeps them), so
 * mc.do and wd.do's "my" lists show it.
 */
package standin;

import java.util.Map;

import standin.Store.Account;

final class MediaEndpoints {
	private MediaEndpoints() {}

	static void register(StandInServer s) {
		registerTing(s);
	}

	/** ting: collectAudioContent.do and cancelAudioContentCollect.do, POST contentId. */
	private static void registerTing(StandInServer s) {
		final Store st = s.store;
		final Catalogue c = s.catalogue;
		StandInServer.Endpoint collect = r -> {
			Account a = st.of(r);
			if (a == null)
				return Reply.error(2004, null, "请先登录");
			Map<String, String> it = c.get(r.param("contentId") == null ? "" : r.param("contentId"));
			if (it == null || (CatalogueEndpoints.type(it) & 0x8000) != 0)
				return Reply.error(1, a, "没有这个音频");
			String key = CatalogueEndpoints.type(it) + ":" + it.get("code");
			synchronized (st) {
				if (r.path.endsWith("/collectAudioContent.do"))
					a.collected.add(key);
				else
					a.collected.remove(key);
			}
			return Reply.xml(0, a, "");
		};
		s.on("/store/collectAudioContent.do", collect);
		s.on("/store/cancelAudioContentCollect.do", collect);
	}
}
