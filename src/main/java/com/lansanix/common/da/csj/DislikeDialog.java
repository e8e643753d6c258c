/*
 * Shows the ad's filter words as a plain one-line list inside the ad SDK's dislike dialog base.
 * The words are read once in the constructor, and onCreate builds the names in that same order, so
 * a tapped row's position indexes straight back into mWords. The registered item listener gets
 * that word, and the dialog then closes.
 */
package com.lansanix.common.da.csj;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom dislike dialog for a banner: lists the ad's filter words; picking one reports it and
 * closes the dialog.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    /**
     * Receives the FilterWord the user tapped, before the dialog is dismissed.
     */
    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }

    private final List<FilterWord> mWords;
    private OnDislikeItemClick mOnDislikeItemClick;
    private OnPersonalizationPromptClick mOnPersonalizationPromptClick;

    /**
     * dislikeInfo supplies the single list that both the rows and the callback use.
     */
    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        mWords = dislikeInfo.getFilterWords();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        for (FilterWord word : mWords) {
            names.add(word.getName());
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        // The click position is valid for mWords because names was filled in the same order, one
        // entry per word.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (mOnDislikeItemClick != null) {
                mOnDislikeItemClick.onItemClick(mWords.get(position));
            }
            // The dialog dismisses on every tap, even when no listener is set.
            dismiss();
        });
        setContentView(listView);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        mOnPersonalizationPromptClick = onPersonalizationPromptClick;
    }
}
