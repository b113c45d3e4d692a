/*
 * Immutable-by-default settings for one overlay: data source, z-index, background resource,
 * traffic flag and refresh delay. Only the data source and the traffic flag can be changed after
 * construction. Instances come from the package-private constructor, used by
 * DefaultOverlayOptions, or from Builder. Builder is the only path that checks that the data
 * source is non-null before construction. equals and hashCode cover all five fields, so options
 * can serve as map keys or be compared for reuse.
 */
package com.garvetor.android.mapengine.overlay.model;

import com.garvetor.android.mapengine.map.model.DataSource;
import com.garvetor.android.mapengine.utils.Constraint;

public class OverlayOptions
{
    DataSource dataSource;
    int zIndex;
    /**
     * -1 is the value used whenever no background is given. The field initialiser,
     * DefaultOverlayOptions and Builder all start from -1.
     */
    int defaultBackgroundResource = -1;
    boolean isTraffic;
    int refreshDelayInSeconds = -1;

    /**
     * Performs no checks and accepts a null dataSource. Builder.build validates before calling it.
     */
    OverlayOptions(DataSource dataSource, int zIndex, int backgroundResource, boolean isTraffic, int refreshDelayInSeconds)
    {
        this.dataSource = dataSource;
        this.zIndex = zIndex;
        this.defaultBackgroundResource = backgroundResource;
        this.isTraffic = isTraffic;
        this.refreshDelayInSeconds = refreshDelayInSeconds;
    }

    public int getZIndex()
    {
        return zIndex;
    }

    public DataSource getDataSource()
    {
        return dataSource;
    }

    public int getDefaultBackgroundResource()
    {
        return defaultBackgroundResource;
    }

    /**
     * Unlike the constructor, this setter refuses null.
     */
    public void setDataSource(DataSource dataSource)
    {
        if(dataSource == null)
            throw new IllegalArgumentException("You need to set a DataSource");

        this.dataSource = dataSource;
    }

    public boolean isTraffic()
    {
        return isTraffic;
    }

    public void setTraffic(boolean traffic)
    {
        isTraffic = traffic;
    }

    public int getRefreshDelayInSeconds() {
        return refreshDelayInSeconds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OverlayOptions)) return false;

        OverlayOptions that = (OverlayOptions) o;

        if (defaultBackgroundResource != that.defaultBackgroundResource) return false;
        if (isTraffic != that.isTraffic) return false;
        // Every int field and the flag are compared by value. dataSource is compared through its
        // own equals, and two null sources count as equal.
        if (refreshDelayInSeconds != that.refreshDelayInSeconds) return false;
        if (zIndex != that.zIndex) return false;
        if (dataSource != null ? !dataSource.equals(that.dataSource) : that.dataSource != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = dataSource != null ? dataSource.hashCode() : 0;
        result = 31 * result + zIndex;
        result = 31 * result + defaultBackgroundResource;
        result = 31 * result + (isTraffic ? 1 : 0);
        result = 31 * result + refreshDelayInSeconds;
        return result;
    }

    public static class Builder
    {
        int defaultBackgroundResource = -1;
        int zIndex;
        DataSource dataSource;
        boolean isTraffic = false;
        int refreshDelayInSeconds = -1;


        /**
         * Reachable only through create(). It sets zIndex to -1, matching the other defaults.
         */
        private Builder()
        {
            setZIndex(-1);
        }

        /**
         * Copies every field, so changes made through the builder do not alter the source options.
         * zIndex is read from the field directly because it has no getter here.
         */
        public Builder(OverlayOptions overlayOptions)
        {
            this.dataSource = overlayOptions.getDataSource();
            this.zIndex = overlayOptions.zIndex;
            this.defaultBackgroundResource = overlayOptions.getDefaultBackgroundResource();
            this.isTraffic = overlayOptions.isTraffic();
            this.refreshDelayInSeconds = overlayOptions.getRefreshDelayInSeconds();
        }

        public static Builder create()
        {
            return new Builder(); }

        public Builder setDataSource(DataSource dataSource)
        {
            this.dataSource = dataSource;
            return this;
        }

        public Builder setZIndex(int zIndex)
        {
            this.zIndex = zIndex;
            return this;
        }

        public Builder setDefaultBackgroundResource(int backgroundResource)
        {
            this.defaultBackgroundResource = backgroundResource;
            return this;
        }

        public Builder setTraffic(boolean traffic)
        {
            isTraffic = traffic;
            return this;
        }

        public Builder setRefreshDelayInSeconds(int refreshDelayInSeconds) {
            this.refreshDelayInSeconds = refreshDelayInSeconds;
            return this;
        }

        /**
         * Fails through Constraint.checkArgumentNotNull when no data source was set. Otherwise it
         * returns new options holding the builder's current values.
         */
        public OverlayOptions build()
        {
            checkConsistency();
            return new OverlayOptions(dataSource, zIndex, defaultBackgroundResource, isTraffic, refreshDelayInSeconds);
        }

        private void checkConsistency()
        {
            Constraint.checkArgumentNotNull(dataSource, "DataSource");
        }
    }

}
