/*
 * Displays a read-only list of rows from items that are all expected to be Item_2RadioButton. Each
 * row holds two descriptions and two image buttons drawn as radio buttons. onCreateViewHolder
 * inflates item_radiobutton_causaraiz whatever the view type. onBindViewHolder casts both the
 * holder and the item, then sets visibility, text and an active or inactive drawable for each
 * radio from the item's values. No listeners are attached, so the rows only mirror the state held
 * in the items.
 */
package com.syreza.globaldmsrfid4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syreza.globaldmsrfid4.Activities.AudCalidad.Item;
import com.syreza.globaldmsrfid4.CausaRaiz.Item_2RadioButton;

import java.util.List;

public class CausaRaizPt1 extends RecyclerView.Adapter <RecyclerView.ViewHolder>{



    /**
     * Typed as the shared Item base, but every element is cast to Item_2RadioButton on bind. An
     * element of any other subclass throws ClassCastException there.
     */
    private List<Item> items;

    public CausaRaizPt1(List<Item> items) {

        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // One layout serves every row and getItemViewType is not overridden, so the cast in
            // onBindViewHolder always finds this holder type.
            return  new Item_2RadioButtonView(inflater.inflate(R.layout.item_radiobutton_causaraiz,parent,false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


                Item_2RadioButtonView item_2RadioButtonView = (Item_2RadioButtonView) holder;
                Item_2RadioButton item_2RadioButton = (Item_2RadioButton) items.get(position);
                // lista needs at least four entries. Index 0 controls the first description, 1 the
                // first radio, 2 the second description and 3 the second radio. A 0 hides the view
                // with INVISIBLE, which keeps its space so the columns stay aligned; any other value
                // shows it, as a recycled holder may have hidden it for an earlier row.
                List<Integer> lista = item_2RadioButton.getLista();

                if (lista.get(0) == 0){
                    item_2RadioButtonView.etCrDescripcion.setVisibility(View.INVISIBLE);
                }else{
                    item_2RadioButtonView.etCrDescripcion.setVisibility(View.VISIBLE);
                }
                if (lista.get(1) == 0){
                    item_2RadioButtonView.btn_radio.setVisibility(View.INVISIBLE);
                }else{
                    item_2RadioButtonView.btn_radio.setVisibility(View.VISIBLE);
                }
                if (lista.get(2) == 0){
                    item_2RadioButtonView.etCrDescripcion1.setVisibility(View.INVISIBLE);
                }else{
                    item_2RadioButtonView.etCrDescripcion1.setVisibility(View.VISIBLE);
                }
                if (lista.get(3) == 0){
                    item_2RadioButtonView.btn_radio1.setVisibility(View.INVISIBLE);
                }else{
                    item_2RadioButtonView.btn_radio1.setVisibility(View.VISIBLE);
                }

                // Texts are set whether or not the view is visible, so a hidden description still
                // holds the item's text.
                item_2RadioButtonView.etCrDescripcion.setText(item_2RadioButton.getDescripcion1());
                item_2RadioButtonView.etCrDescripcion1.setText(item_2RadioButton.getDescripcion2());

                // A value of 1 marks that radio as selected with the active drawable. Any other
                // value gives it the layout's inactive drawable.
                if(item_2RadioButton.getValor1() == 1){
                    // Both branches set a drawable on every bind, so a recycled holder never keeps
                    // the selection state of an earlier row.
                    item_2RadioButtonView.btn_radio.setBackgroundResource(R.drawable.btn_radio_activo);
                }else{
                    item_2RadioButtonView.btn_radio.setBackgroundResource(R.drawable.btn_radio_inactivo);
                }
                if(item_2RadioButton.getValor2() == 1){
                    item_2RadioButtonView.btn_radio1.setBackgroundResource(R.drawable.btn_radio_activo);
                }else{
                    item_2RadioButtonView.btn_radio1.setBackgroundResource(R.drawable.btn_radio_inactivo);
                }
    }

    @Override
    public int getItemCount() {

        // One row per list element.
        return items.size();
    }

    /**
     * Keeps the four views, found once when the holder is created, so binds avoid repeated
     * lookups.
     */
    public class Item_2RadioButtonView extends RecyclerView.ViewHolder{

        EditText  etCrDescripcion, etCrDescripcion1 ;
        ImageButton btn_radio, btn_radio1;

        Item_2RadioButtonView(View itemView) {

            super(itemView);

            etCrDescripcion = itemView.findViewById(R.id.etCrDescripcion);
            etCrDescripcion1 = itemView.findViewById(R.id.etCrDescripcion1);
            btn_radio = itemView.findViewById(R.id.btn_radio);
            btn_radio1 = itemView.findViewById(R.id.btn_radio1);
        }
    }
}
