package com.renrenor.tools.booster.widget.card;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrenor.tools.booster.widget.card.model.CardModel;

/**
 * Holder of one card in the card lists; binds a card model to its views.
 */
public abstract class CardViewHolder extends RecyclerView.ViewHolder {

    public CardViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(CardModel model);
}
