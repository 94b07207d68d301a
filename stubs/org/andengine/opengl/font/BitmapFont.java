// Stand-in for AndEngine's BitmapFont: reads a text .fnt file for metrics; its page image is decoded on load().
package org.andengine.opengl.font;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;

import android.content.res.AssetManager;

public class BitmapFont implements IFont {
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S+)");

	private final BitmapTextureAtlas mTexture;
	private final Map<Character, Float> mAdvances = new HashMap<>();
	private float mLineHeight;

	/** A missing .fnt or page image, or a .fnt without a page, throws IllegalArgumentException. */
	public BitmapFont(final TextureManager pTextureManager, final AssetManager pAssetManager, final String pAssetPath, final TextureOptions pTextureOptions) {
		String pageFile = null;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(pAssetManager.open(pAssetPath), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				final String[] parts = line.trim().split("\\s+", 2);
				final Map<String, String> attributes = parseAttributes(parts.length > 1 ? parts[1] : "");
				switch (parts[0]) {
					case "common":
						this.mLineHeight = Float.parseFloat(attributes.get("lineHeight"));
						break;
					case "page":
						// Only the first page is kept, whereas AndEngine's BitmapFont makes a
						// texture for each page.
						if (pageFile == null) {
							pageFile = attributes.get("file");
						}
						break;
					case "char":
						this.mAdvances.put((char) Integer.parseInt(attributes.get("id")), Float.parseFloat(attributes.get("xadvance")));
						break;
					// Kerning lines fall through here and are ignored, so measured widths use
					// advances alone, unlike AndEngine's BitmapFont, which reads kerning pairs.
					default:
						break;
				}
			}
		} catch (final IOException e) {
			throw new IllegalArgumentException("Cannot read font asset: " + pAssetPath, e);
		}
		if (pageFile == null) {
			throw new IllegalArgumentException("No page in font asset: " + pAssetPath);
		}
		final String folder = pAssetPath.substring(0, pAssetPath.lastIndexOf('/') + 1);
		final AssetBitmapTextureAtlasSource page = new AssetBitmapTextureAtlasSource(pAssetManager, folder + pageFile);
		this.mTexture = new BitmapTextureAtlas(pTextureManager, page.getTextureWidth(), page.getTextureHeight(), pTextureOptions);
		this.mTexture.addTextureAtlasSource(page);
	}

	private static Map<String, String> parseAttributes(final String pText) {
		final Map<String, String> attributes = new HashMap<>();
		final Matcher matcher = ATTRIBUTE.matcher(pText);
		while (matcher.find()) {
			attributes.put(matcher.group(1), matcher.group(2).replace("\"", ""));
		}
		return attributes;
	}

	@Override
	public float getLineHeight() {
		return this.mLineHeight;
	}

	/** A character the .fnt does not list advances 0. */
	@Override
	public float getAdvance(final char pCharacter) {
		return this.mAdvances.getOrDefault(pCharacter, 0f);
	}

	@Override
	public void load() {
		this.mTexture.load();
	}
}
