package com.garvetor.android.mapmicrocatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;

/**
 * A catalog as the server sends it resolves its ids into objects and builds each layer's tile
 * URLs; a layer naming an unknown config makes the catalog unusable.
 */
public class MicroCatalogTest {

    static final String CATALOG = "{"
            + "\"maps\":[{\"id\":\"standard\",\"layers\":[{\"id\":\"background\",\"confId\":\"bg\",\"zOrder\":0}]}],"
            + "\"configs\":[{\"id\":\"bg\",\"serverGroupId\":\"tiles\",\"params\":{\"layer\":\"background\"},"
            + "\"localeGroupId\":\"locales\",\"copyrightIds\":[\"data\"],"
            + "\"formats\":[{\"id\":\"gif\"},{\"id\":\"png\"}],"
            + "\"versions\":[{\"id\":\"v2\",\"restriction\":{\"constraint\":{\"boxes\":[{\"zoomMin\":10}]}}},{\"id\":\"v1\"}]}],"
            + "\"serverGroups\":[{\"id\":\"tiles\",\"urls\":[\"http://a.example/{z}/{x}/{y}.{format}?v={version}&l={layer}&lg={locale}\","
            + "\"http://b.example/{quadkey}/{ZZ}/{x.b16}.{format}\"]}],"
            + "\"copyrights\":[{\"id\":\"data\",\"labels\":[{\"lg\":\"*\",\"text\":\"Map data\"}]}],"
            + "\"localeGroups\":[{\"id\":\"locales\",\"byDefault\":\"xx_XX\",\"locales\":[]}]"
            + "}";

    @Test
    public void catalogBuildsTileUrlsAndCopyrights() {
        MicroCatalog catalog = new Gson().fromJson(CATALOG, MicroCatalog.class);
        // Resolves the ids into objects; layers cannot build URLs before this runs.
        catalog.buildExternalKeys();
        Layer layer = catalog.getMap("standard").layers.get(0);
        assertNull(catalog.getMap("satellite"));

        // Level 12 meets v2's zoomMin of 10, so v2 is used; at level 5 v1 is used.
        assertEquals("http://a.example/12/2100/1400.png?v=v2&l=background&lg=xx_XX", layer.getUrl(2100, 1400, 12));
        assertEquals("http://a.example/5/3/7.png?v=v1&l=background&lg=xx_XX", layer.getUrl(3, 7, 5));
        // This call uses the second template: the quadkey of x 3 (011) and y 4 (100) at level 3 is
        // 211, ZZ is the level in two digits and x.b16 is x as eight hex digits.
        assertEquals("http://b.example/211/03/00000003.png", layer.getUrl(3, 4, 3));
        assertEquals(Arrays.asList("Map data"), layer.getCopyrights());
    }

    @Test
    public void unknownConfigMakesTheCatalogUnusable() {
        // The layer now names a config that the catalog does not contain.
        MicroCatalog catalog = new Gson().fromJson(CATALOG.replace("\"confId\":\"bg\"", "\"confId\":\"traffic\""), MicroCatalog.class);
        try {
            catalog.buildExternalKeys();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
