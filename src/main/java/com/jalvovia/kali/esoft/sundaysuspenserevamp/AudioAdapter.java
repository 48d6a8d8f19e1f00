/*
 * Binds one row per JcAudio to the item_audio layout, showing its title and a progress bar, and
 * passes taps on a row or on its delete button to one listener as adapter positions. Progress is
 * keyed by the audio rather than by position, so it follows an episode when rows shift. The
 * adapter only reads jcAudioList, so whoever changes that list must call the matching notify
 * method before the next layout.
 */
package com.jalvovia.kali.esoft.sundaysuspenserevamp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jean.jcplayer.model.JcAudio;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the episodes of the list it is given, the same object the player holds, so a removal from
 * the player's playlist shows here once the adapter is told of it.
 */
public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onSongItemDeleteClicked(int position);
    }

    private final List<JcAudio> jcAudioList;
    private final Context context;
    private final Map<JcAudio, Float> progressMap = new HashMap<>();
    private OnItemClickListener listener;

    public AudioAdapter(List<JcAudio> jcAudioList, Context context) {
        this.jcAudioList = jcAudioList;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Keeps the progress (0..1) of that audio and redraws its row, if it is listed. */
    public void updateProgress(JcAudio jcAudio, float progress) {
        // indexOf goes by equals and gives -1 for an audio not in the list, whose progress is then
        // dropped; for example, 0.5 for the audio at index 3 is stored and only row 3 is rebound.
        int position = jcAudioList.indexOf(jcAudio);
        if (position >= 0) {
            progressMap.put(jcAudio, progress);
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public AudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_audio, parent, false);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AudioViewHolder holder, int position) {
        JcAudio jcAudio = jcAudioList.get(position);
        holder.title.setText(jcAudio.getTitle());
        Float progress = progressMap.get(jcAudio);
        // With a max of 100, a stored 0.5 draws 50; with no entry it draws 0, which also clears a
        // recycled holder that showed another episode's progress.
        holder.progressBar.setProgress(progress == null ? 0 : (int) (progress * holder.progressBar.getMax()));
    }

    @Override
    public int getItemCount() {
        return jcAudioList.size();
    }

    /**
     * Not static, so the click handlers read the adapter's listener at tap time, and a listener
     * set after the rows exist still gets the clicks.
     */
    class AudioViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final Button delete;
        final ProgressBar progressBar;

        AudioViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtItemTitle);
            delete = itemView.findViewById(R.id.btnItemDelete);
            progressBar = itemView.findViewById(R.id.progressBarItem);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at tap time, so it reflects rows removed since
                        // binding; it is RecyclerView.NO_POSITION (-1) while the row has no
                        // adapter position.
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSongItemDeleteClicked(getAdapterPosition());
                    }
                }
            });
        }
    }
}
