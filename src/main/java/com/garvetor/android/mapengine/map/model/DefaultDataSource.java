package com.garvetor.android.mapengine.map.model;

import android.os.Parcel;

import com.garvetor.android.mapengine.map.MapConvertor;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.android.mapengine.tile.TileIndex;
import com.garvetor.android.mapengine.utils.Constraint;

import java.util.ArrayList;

public class DefaultDataSource implements DataSource {
    private final String urlPattern;
    private final boolean isQuadKey;
    private final boolean isHexa;
    private final boolean isMapPyramid;
    private final ArrayList<String> copyrights;

    public DefaultDataSource() {
        // The literal pattern "url" has no placeholders, so every tile gets the same string before
        // toServerUrl.
        this("url");
    }

    public DefaultDataSource(String urlPattern) {
        this.urlPattern = urlPattern;
        this.isQuadKey = urlPattern.contains("{quadkey}");
        // Base-16 mode is on if any one of {ZZ}, {x.b16} or {y.b16} appears.
        this.isHexa = isHexa(urlPattern);
        this.isMapPyramid = isMapPyramid();
        copyrights = new ArrayList<>();
    }

    private boolean isMapPyramid() {
        return urlPattern.contains("{qrst}");
    }

    private boolean isHexa(String urlPattern) {
        return urlPattern.contains("{ZZ}") || urlPattern.contains("{x.b16}") || urlPattern.contains("{y.b16}");
    }

    /**
     * Reads exactly one string, the pattern, from the parcel.
     */
    public DefaultDataSource(Parcel parcel) {
        this(parcel.readString());
    }

    @Override
    public String getUrl(TileIndex tileIndex) {
        // {row} takes the tile's y and {column} its x: x=5, y=9, level 4 turns
        // "{zoom}/{column}/{row}" into "4/5/9".
        String url = urlPattern.replace("{row}", String.valueOf(tileIndex.y))
                               .replace("{column}", String.valueOf(tileIndex.x))
                               .replace("{zoom}", String.valueOf(tileIndex.levelOfDetail));
        if(isMapPyramid) {
            url = url.replace("{qrst}", getMapPyramidValue(tileIndex));
        }
        if(isQuadKey) {
            url = url.replace("{quadkey}", MapConvertor.tileXYToQuadKey(tileIndex));
        }
        if(isHexa) {
            url = url.replace("{ZZ}", MapConvertor.levelOfDetailToZZ(tileIndex.levelOfDetail))
                      .replace("{x.b16}", MapConvertor.tileXYToB16(tileIndex.x))
                      .replace("{y.b16}", MapConvertor.tileXYToB16(tileIndex.y));

        }
        // Sent to the server set by the system property server.url, when there is one.
        return MTPUrlBuilder.toServerUrl(url);
    }

    private String getMapPyramidValue(TileIndex tileIndex) {
        // Spells the quadkey with letters, digit by digit: quadkey "0132" becomes "qrst". Each
        // replacement writes letters, so later replacements never touch earlier output.
        return MapConvertor.tileXYToQuadKey(tileIndex).replace("0", "q")
                                                      .replace("1", "r")
                                                      .replace("2", "t")
                                                      .replace("3", "s");
    }

    @Override
    public boolean addCopyright(String copyright) {
        Constraint.checkArgumentNotNull(copyright, "copyright");
        // Null is rejected by Constraint above; empty text or a notice already present gives false
        // and leaves the list unchanged.
        if(copyright.equals("") || copyrights.contains(copyright)){
            return false;
        }
        return copyrights.add(copyright);
    }

    @Override
    public ArrayList<String> getCopyrights() {
        // Returns the same list that addCopyright fills, not a copy.
        return copyrights;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DefaultDataSource)) {
            return false;
        }

        DefaultDataSource that = (DefaultDataSource) o;

        if (urlPattern != null ? !urlPattern.equals(that.urlPattern) : that.urlPattern != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return urlPattern != null ? urlPattern.hashCode() : 0;
    }
}
