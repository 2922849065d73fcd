package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.widget.chart.MarkerType;

import java.util.ArrayList;

/**
 * <p>SeriesList class.</p>
 *
 */
public class SeriesList extends ArrayList<Series> {
    private static final long serialVersionUID = 110111612476763263L;
    
    /**
     * <p>Constructor for SeriesList.</p>
     */
    public SeriesList(){
    	// A null argument yields an empty list.
    	this(null);
    }
	/**
	 * Create a new SeriesList by making a copy of the given SeriesList (or creating an empty one if it is null).
	 *
	 * @param seriesList a {@link com.zenvonor.swt.client.widget.SeriesList} object.
	 */
	public SeriesList (SeriesList seriesList){
		if (null != seriesList){
			for (Series item : seriesList){
				// Creates new Series objects, but the tooltip, marker type and data point list are
				// shared with the source series.
				this.addItem(item.getSeriesID(), item.getSeriesDatasourceID(), item.getSeriesTooltipTitle(), item.getSeriesStrokeColor()
							, item.getSeriesMarkerType(), item.getDataPointList());
			}
		}
	}
	
	/**
	 * <p>addItem.</p>
	 *
	 * @param seriesID a {@link java.lang.String} object.
	 * @param seriesDatasourceID a {@link java.lang.String} object.
	 * @param seriesTooltipTitle a {@link com.zenvonor.swt.client.widget.TransText} object.
	 * @param seriesStrokeColor a {@link java.lang.String} object.
	 * @param seriesMarkerType a {@link com.zenvonor.swt.client.widget.chart.MarkerType} object.
	 * @param dataPointList a {@link com.zenvonor.swt.client.widget.DataPointList} object.
	 */
	public void addItem(String seriesID, String seriesDatasourceID, TransText seriesTooltipTitle, String seriesStrokeColor
			, MarkerType seriesMarkerType, DataPointList dataPointList){
		this.add(new Series(seriesID, seriesDatasourceID, seriesTooltipTitle, seriesStrokeColor, seriesMarkerType, dataPointList));
	}
	
	/**
	 * <p>makeCopy.</p>
	 *
	 * @return a {@link com.zenvonor.swt.client.widget.SeriesList} object.
	 */
	public SeriesList makeCopy(){
	    // Shallow copy: unlike the copy constructor, the same Series objects end up in both lists.
	    SeriesList copy = new SeriesList();
	    copy.addAll(this);
	    return copy;
	}
	
	/**
	 * <p>getSeries.</p>
	 *
	 * @param seriesID a {@link java.lang.String} object.
	 * @return a {@link com.zenvonor.swt.client.widget.Series} object.
	 */
	public Series getSeries(String seriesID){
		for(Series series : this){
			// Every series searched must have a non-null ID, because equals is called on it. The
			// first match wins, and no match returns null.
			if(series.getSeriesID().equals(seriesID)){
				return series;
			}
		}
		return null;
	}
	
}
