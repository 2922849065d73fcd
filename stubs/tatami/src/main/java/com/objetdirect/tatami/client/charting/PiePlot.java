// Stand-in for Tatami charting's PiePlot: a pie of PiePiece slices with their labels, drawn as SVG.
package com.objetdirect.tatami.client.charting;

import com.google.gwt.i18n.client.NumberFormat;
import com.objetdirect.tatami.client.charting.effects.EffectEvent;

import java.util.List;

/**
 * A pie centred in the chart: one slice per PiePiece of its series, sized by its value, starting
 * at the top and going clockwise. Each slice is labelled with its label, or without one with its
 * share in percent, "labelOffset" pixels outside the rim.
 *
 * @param <T> PiePiece values
 */
public class PiePlot<T> extends Plot<T> {

    public PiePlot() {
        super("Pie");
        setLabelOffset(10);
        setPrecision(0);
        setFont("normal normal normal 10 arial");
        setFontColor("000000");
    }

    /**
     * Pixels between the rim and the labels; negative puts them inside the pie.
     */
    public void setLabelOffset(int offset) {
        getOptions().put("labelOffset", offset);
    }

    /**
     * Decimals of the percentages shown as labels.
     */
    public void setPrecision(int precision) {
        getOptions().put("precision", precision);
    }

    /**
     * @param font "style variant weight size family"; size 0 hides the labels
     */
    public void setFont(String font) {
        getOptions().put("font", font);
    }

    public void setFontColor(String color) {
        getOptions().put("fontColor", color);
    }

    private PiePiece piece(int serie, int index) {
        return (PiePiece) getSeries().get(serie).getData().get(index);
    }

    private String colorOf(PiePiece piece, int position) {
        return piece.getColor() != null ? Chart2D.color(piece.getColor()) : paletteColor(position);
    }

    @Override
    void draw(Chart2D.Frame f, int plotIndex, StringBuilder svg) {
        double sum = 0;
        for (Serie<T> serie : getSeries()) {
            for (T piece : serie.getData()) {
                sum += ((PiePiece) piece).getValue();
            }
        }
        if (sum <= 0) {
            return;
        }
        int offset = (Integer) getOptions().get("labelOffset");
        int precision = (Integer) getOptions().get("precision");
        String pattern = precision > 0 ? "0." : "0";
        for (int i = 0; i < precision; i++) {
            pattern += "0";
        }
        NumberFormat percent = NumberFormat.getFormat(pattern);
        String style = Chart2D.fontStyle((String) getOptions().get("font"), (String) getOptions().get("fontColor"));
        double cx = f.chartWidth / 2.0;
        double cy = f.chartHeight / 2.0;
        double r = Math.max(Math.min(cx, cy) - Math.abs(offset) - 20, 10);
        double angle = -Math.PI / 2;
        int position = 0;
        for (int s = 0; s < getSeries().size(); s++) {
            for (int i = 0; i < getSeries().get(s).getData().size(); i++) {
                PiePiece piece = piece(s, i);
                double sweep = piece.getValue() / sum * 2 * Math.PI;
                String fill = colorOf(piece, position++);
                if (sweep >= 2 * Math.PI - 1e-9) {
                    svg.append("<circle cx=\"").append(Chart2D.n(cx)).append("\" cy=\"").append(Chart2D.n(cy))
                            .append("\" r=\"").append(Chart2D.n(r)).append('"');
                } else {
                    svg.append("<path d=\"M").append(Chart2D.n(cx)).append(',').append(Chart2D.n(cy)).append(" L")
                            .append(Chart2D.n(cx + r * Math.cos(angle))).append(',').append(Chart2D.n(cy + r * Math.sin(angle)))
                            .append(" A").append(Chart2D.n(r)).append(',').append(Chart2D.n(r)).append(" 0 ")
                            .append(sweep > Math.PI ? 1 : 0).append(",1 ").append(Chart2D.n(cx + r * Math.cos(angle + sweep)))
                            .append(',').append(Chart2D.n(cy + r * Math.sin(angle + sweep))).append(" Z\"");
                }
                svg.append(" fill=\"").append(fill).append("\" stroke=\"#ffffff\"").append(dataAttributes(plotIndex, s, i))
                        .append("/>");
                double middle = angle + sweep / 2;
                String label = piece.getLabel() != null && !piece.getLabel().isEmpty() ? piece.getLabel()
                        : percent.format(piece.getValue() / sum * 100) + "%";
                Chart2D.text(svg, cx + (r + offset) * Math.cos(middle), cy + (r + offset) * Math.sin(middle) + 4, "middle",
                        style, label);
                angle += sweep;
            }
        }
    }

    @Override
    EffectEvent eventAt(String type, int serie, int index) {
        return new EffectEvent(type, "slice", index, piece(serie, index).getValue(), index, piece(serie, index));
    }

    /**
     * Adds the label and colour of every slice.
     */
    @Override
    void legend(List<String> names, List<String> colors) {
        int position = 0;
        for (int s = 0; s < getSeries().size(); s++) {
            for (int i = 0; i < getSeries().get(s).getData().size(); i++) {
                names.add(piece(s, i).getLabel());
                colors.add(colorOf(piece(s, i), position++));
            }
        }
    }
}
