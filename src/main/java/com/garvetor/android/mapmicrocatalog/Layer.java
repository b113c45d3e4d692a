package com.garvetor.android.mapmicrocatalog;

import com.garvetor.android.mapmicrocatalog.model.Tile;

import java.util.ArrayList;
import java.util.HashSet;

public class Layer {
    String id;
    String confId;
    int refreshDelay;
    int zOrder;
    boolean byDefault;
    boolean required;
    Config config;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Layer)) return false;

        Layer layer = (Layer) o;

        if (byDefault != layer.byDefault) return false;
        if (refreshDelay != layer.refreshDelay) return false;
        if (required != layer.required) return false;
        if (zOrder != layer.zOrder) return false;
        if (confId != null ? !confId.equals(layer.confId) : layer.confId != null) return false;
        if (id != null ? !id.equals(layer.id) : layer.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = confId != null ? confId.hashCode() : 0;
        result = 31 * result + (byDefault ? 1 : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + refreshDelay;
        result = 31 * result + (required ? 1 : 0);
        result = 31 * result + zOrder;
        return result;
    }

    @Override
    public String toString() {
        // The leading blank lines separate layers when a list of them is printed; the config part
        // shows only the config id.
        return "\n\n" +
                "Layer{" +
                "id='" + id + '\'' +
                ", zOrder=" + zOrder +
                ", config=" + config;
    }

    public String getUrl(int x, int y, int z) {
        Tile tile = new Tile(x, y, z);
        return config.getUrl(tile);
    }

    public int getZOrder() {
        return zOrder;
    }

    public String getId() {
        return id;
    }

    public int getRefreshDelayInSeconds() {
        return refreshDelay;
    }

    public ArrayList<String> getCopyrights() {
        ArrayList<Copyright> copyrights = config.getCopyrights();
        if (copyrights == null) {
            return new ArrayList<>();
        }
        String locale = getLocale();
        HashSet<String> resultSet = new HashSet<>();
        for(Copyright copyright : copyrights) {
            Label label = getLabelForCopyright(copyright, locale);
            if(label != null && label.text != null) {
                resultSet.add(label.text);
            }
        }
        return new ArrayList<> (resultSet);
    }

    private Label getLabelForCopyright(Copyright copyright, String locale) {
        if(copyright.labels == null) {
            return null;
        }
        Label defaultLabel = null;
        for (Label label : copyright.labels) {
            // An exact match returns at once, while a "*" label is kept as the fallback, the last
            // one seen winning. E.g. with locale fr_FR and labels fr_FR and *, fr_FR is returned;
            // with en_US, the * label.
            if (locale.equals(label.lg)) {
                return label;
            } else if("*".equals(label.lg)) {
                defaultLabel = label;
            }
        }
        return defaultLabel;
    }

    private String getLocale() {
        // Gives the Locale.toString form, such as en_US, and the match above is case-sensitive,
        // unlike Locale.isEligible.
        return java.util.Locale.getDefault().toString();
    }

}
