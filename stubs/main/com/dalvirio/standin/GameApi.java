package com.dalvirio.standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * The stand-in server's game-centre area: the recommended games (game_list, code 16, data the
 * games), one game by its alias (game_detail, code 16, data the game) and the games' icons and
 * pictures (/game/<alias>_icon.png, /game/<alias>_picture.png, solid PNGs in the game's colour).
 * Each game's "link" is its package at the download stand-in. Requests are signed as AccountApi
 * checks them.
 */
public class GameApi {
	/** alias, name, info, size, downloads, colour */
	static final Object[][] GAMES = {
			{ "xianjian", "仙剑奇缘", "唯美仙侠角色扮演，御剑飞行，结伴闯荡三界。", "152.3M", 12800, 0x2E7D32 },
			{ "sanguo", "三国群英传", "策略战争，招募名将，逐鹿中原。", "98.6M", 8600, 0xC62828 },
			{ "feiche", "极速飞车", "竞速赛车，改装爱车，挑战全国玩家。", "64.1M", 5300, 0x1565C0 } };
	private static int port;

	static void register() {
		PlatformServer.route("/sdk/game_list", AccountApi.signed(fields -> {
			JSONArray games = new JSONArray();
			for (Object[] game : GAMES) {
				games.put(game(game));
			}
			return PlatformServer.answer(16, "获取成功", games);
		}));
		PlatformServer.route("/sdk/game_detail", AccountApi.signed(fields -> {
			for (Object[] game : GAMES) {
				if (game[0].equals(fields.get("alias"))) {
					return PlatformServer.answer(16, "获取成功", game(game));
				}
			}
			return PlatformServer.answer(AccountApi.REFUSED, "游戏不存在", null);
		}));
		port = PlatformServer.serve("/game/", GameApi::image).getServer().getAddress().getPort();
	}

	static JSONObject game(Object[] game) throws Exception {
		String alias = (String) game[0];
		String images = "http://127.0.0.1:" + port + "/game/" + alias;
		return new JSONObject().put("type", "X1").put("alias", alias).put("name", game[1]).put("info", game[2])
				.put("size", game[3]).put("download_total", game[4]).put("stars", 4).put("os", "android")
				.put("package_name", "com.dalvirio.game." + alias).put("icon", images + "_icon.png")
				.put("picture", images + "_picture.png").put("link", DownloadApi.link(alias + ".apk"))
				.put("sdk_pic", new JSONArray().put(new JSONObject().put("picture", images + "_picture.png")));
	}

	/** A game's icon or picture: a solid PNG in its colour (grey for an unknown alias). */
	private static void image(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/game/".length());
		int colour = 0x9E9E9E;
		for (Object[] game : GAMES) {
			if (name.startsWith(game[0] + "_")) {
				colour = (Integer) game[5];
			}
		}
		boolean icon = name.endsWith("_icon.png");
		BufferedImage image = new BufferedImage(icon ? 48 : 96, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		byte[] bytes = png.toByteArray();
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
