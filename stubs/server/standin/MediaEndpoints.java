/*
 * Server stand-in: the media areas' own endpoints (ting, huiben, cinema), one method per area.
 * ting: the audio shop's track favourites at api.audioshop.example/store/ (ting/collect/CollectManager,
 * read by CollectResponseHandler and CancelResponseHandler: the <res result> envelope and a
 * <message>). A collected track joins the account's favourites ("type:id", as sc.do keeps them), so
 * mc.do and wd.do's "my" lists show it.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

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
		// The player's cover of each track (AudioItem.buildCoverUrl): at cdn.example a 32-bit
		// length, that many bytes of gzip lyrics (the track's lrc field, lines split at '|'; none
		// when it has none), then the picture (util/LoadTask.readPayload, ting/lyric/LyricLoader).
		for (Map<String, String> it : c.all()) {
			int cat = CatalogueEndpoints.type(it) & 0xff0;
			if ((cat == 64 || cat == 80) && (CatalogueEndpoints.type(it) & 0x8000) == 0)
				s.on("/i/tt/sd/" + it.get("code") + ".jpg", r -> cover(r, it));
		}
	}

	private static Reply cover(Request r, Map<String, String> it) throws IOException {
		byte[] picture = Files.readAllBytes(new File(StandInServer.HOME.getAbsoluteFile().getParentFile(), "src/main/res/drawable/icon.png").toPath());
		if (!r.host.equals("cdn.example"))
			return new Reply(200, picture, "image/png");
		byte[] lyrics = new byte[0];
		if (it.containsKey("lrc")) {
			ByteArrayOutputStream gz = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
				out.write(it.get("lrc").replace('|', '\n').getBytes(StandardCharsets.UTF_8));
			}
			lyrics = gz.toByteArray();
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeInt(lyrics.length);
		out.write(lyrics);
		out.write(picture);
		return new Reply(200, body.toByteArray(), "image/jpeg");
	}
}
