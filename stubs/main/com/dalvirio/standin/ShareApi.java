package com.dalvirio.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's share area: share_record (signed like the account calls) keeps which user
 * shared to which platform.
 */
public class ShareApi {
	private static final Map<String, List<String>> shares = new HashMap<String, List<String>>();

	static void register() {
		PlatformServer.route("/sdk/share_record", AccountApi.signed(fields -> {
			String username = fields.get("username");
			String platform = fields.get("platform");
			if (username == null || username.isEmpty() || platform == null || platform.isEmpty()) {
				return PlatformServer.answer(AccountApi.REFUSED, "参数错误", null);
			}
			synchronized (shares) {
				shares.computeIfAbsent(username, name -> new ArrayList<String>()).add(platform);
			}
			return PlatformServer.answer(1, "分享已记录", null);
		}));
	}

	/** The platforms the user has shared to, oldest first. */
	public static List<String> sharesOf(String username) {
		synchronized (shares) {
			List<String> platforms = shares.get(username);
			return platforms == null ? new ArrayList<String>() : new ArrayList<String>(platforms);
		}
	}
}
