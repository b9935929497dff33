/*
 * Shows one text row per description string and keeps at most one row highlighted. highlight maps
 * a level to a row through the BANDS table and notifies only the rows that changed.
 * onBindViewHolder then draws the marked row bold on the highlight colour and every other row
 * plain on a transparent background, which also resets recycled views. The items must hold
 * BANDS.length + 1 strings in the table's order.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratro.noisemeter.soundmeter.R;

import java.util.ArrayList;

/**
 * The level descriptions, loudest first (190 dB ... 0 dB). highlight(db) marks the row of db's band
 * in bold on a highlight background.
 */
public class InfoListAdapter extends RecyclerView.Adapter<InfoListAdapter.Holder> {
    /**
     * Lower bound of each row's band, in list order; the row after the last one holds everything
     * below 10 dB. There are no 150 or 170 rows, so 155 dB marks the 140 dB row.
     */
    private static final int[] BANDS = {190, 180, 160, 140, 130, 120, 110, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10};

    private final LayoutInflater inflater;
    private final ArrayList<String> items;
    private final int highlightColor;
    private int highlighted = -1;

    public InfoListAdapter(Context context, ArrayList<String> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.highlightColor = ContextCompat.getColor(context, R.color.info_highlight);
    }

    /**
     * Marks the row of db's band and redraws only the old and the new row.
     */
    public void highlight(double db) {
        // Starts at the row past the table, the one for levels under 10 dB, and the loop takes the
        // first bound the level reaches. Example: 95 dB passes 100 and meets 90 at index 8, so row
        // 8 is marked, while 5 dB keeps position 17. A NaN compares false everywhere and also
        // lands on 17.
        int position = BANDS.length;
        for (int i = 0; i < BANDS.length; i++) {
            if (db >= BANDS[i]) {
                position = i;
                break;
            }
        }
        // A reading in the same band as the last one causes no redraw, so a steady stream of
        // readings within one band costs nothing.
        if (position == highlighted) {
            return;
        }
        int old = highlighted;
        highlighted = position;
        // old is -1 before the first call, and notifying that position is skipped.
        if (old >= 0) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
    }

    /**
     * -1 until the first highlight call.
     */
    public int getHighlightedPosition() {
        return highlighted;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_info, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        boolean marked = position == highlighted;
        holder.text.setText(items.get(position));
        holder.text.setTypeface(null, marked ? Typeface.BOLD : Typeface.NORMAL);
        holder.text.setBackgroundColor(marked ? highlightColor : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View view) {
            super(view);
            text = view.findViewById(R.id.info_text);
        }
    }
}
