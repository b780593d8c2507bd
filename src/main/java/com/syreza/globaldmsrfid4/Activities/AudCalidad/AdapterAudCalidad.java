/*
 * Shows a quality-audit checklist in a RecyclerView built from a list of Item entries, each naming
 * one of three row kinds through getViewType: a banner image picked by a numeric id, a row of
 * three image buttons whose combined state is one int per item, and a label with a content field.
 * onCreateViewHolder inflates the layout for the kind, and onBindViewHolder fills it from the item
 * and attaches listeners that write the user's changes straight back into the same items list.
 * Mechanic and date fields hand input off to AudCalidadActivity: its mechanic dialog, its static
 * date picker and its OK button.
 */
package com.syreza.globaldmsrfid4.Activities.AudCalidad;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syreza.globaldmsrfid4.R;
import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

public class AdapterAudCalidad extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context context;
    /**
     * The list is kept as given, not copied, so edits made through the rows are visible to whoever
     * built it.
     */
    private List<Item> items;

    /**
     * View-type codes that items must return from getViewType: 1 banner, 2 three buttons, 3 label
     * plus content field.
     */
    private final int ITEM1 = 1;
    private final int ITEM2 = 2;
    private final int ITEM3 = 3;

    public AdapterAudCalidad(List<Item> items, Context context){
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Only the codes 1 to 3 get a holder; any other code falls through to the null return
        // below.
        switch (viewType){
            case ITEM1:
                view = inflater.inflate(R.layout.item_titulo, parent, false);
                return new Item_ImageView(view);

            case ITEM2:
                view = inflater.inflate(R.layout.item_3button, parent, false);
                return new Item_3Button(view);

            case ITEM3:
                view = inflater.inflate(R.layout.item_2edittext, parent, false);
                return new Item_2Edittext(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The kind is read again from the item, so the model cast and the holder cast in each case
        // match the layout that onCreateViewHolder built for that code.
        int viewType = getItemViewType(position);

        switch (viewType){
            case ITEM1:
                // The model here is the Multipuntos Item_ImageView type, not this adapter's inner
                // holder of the same simple name, hence the full name.
                int id = ((com.syreza.globaldmsrfid4.Multipuntos.Item_ImageView) items.get(position)).getId();
                Item_ImageView item_imageView = (Item_ImageView) holder;

                // Only ids 12, 18, 25, 30, 37 and 48 set a banner; for example id 25 shows the
                // aconcalef sheet image, and any other id sets nothing.
                if (id == 12){
                    item_imageView.bn_tituloAud.setImageResource(R.drawable.bn_hoja_de_revision_frenos);
                }else if (id == 18){
                    item_imageView.bn_tituloAud.setImageResource(R.drawable.bn_hoja_de_revision_alineacion);
                }else if (id == 25){
                    item_imageView.bn_tituloAud.setImageResource(R.drawable.bn_hoja_de_revision_aconcalef);
                }else if (id == 30){
                    item_imageView.bn_tituloAud.setImageResource(R.drawable.bn_hoja_de_revision_general);
                }else if (id == 37){
                    item_imageView.bn_tituloAud.setImageResource(R.drawable.bn_hoja_de_revision_transmision);
                }else if (id == 48){
                    item_imageView.bn_tituloAud.setImageResource(R.drawable.bn_hoja_de_revision_lavado);
                }

                break;

            case ITEM2:
                final Item_3Button item_3Button = (Item_3Button) holder;
                // Both values come from the same Item_3RadioButton model; the stored int decides
                // the three button backgrounds below.
                String titulo3 = ((Item_3RadioButton) items.get(position)).getDescripcion();
                int valor = ((Item_3RadioButton) items.get(position)).getValor();

                item_3Button.etDescripcion3.setText(titulo3);

                // valor: 0 none, 1 revisado, 10 bien, 11 bien + revisado, 20 mal, 21 mal + revisado
                switch (valor){
                    // Every value repaints all three buttons, so a recycled holder keeps nothing of
                    // the row it showed before.
                    case 0:
                        item_3Button.btn_bien.setBackgroundResource(R.drawable.radio_simple);
                        item_3Button.btn_mal.setBackgroundResource(R.drawable.radio_simple);
                        item_3Button.btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                        break;

                    case 1:
                        item_3Button.btn_bien.setBackgroundResource(R.drawable.radio_simple);
                        item_3Button.btn_mal.setBackgroundResource(R.drawable.radio_simple);
                        item_3Button.btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                        break;

                    case 10:
                        item_3Button.btn_bien.setBackgroundResource(R.drawable.radio_verde);
                        item_3Button.btn_mal.setBackgroundResource(R.drawable.radio_simple);
                        item_3Button.btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                        break;

                    case 11:
                        item_3Button.btn_bien.setBackgroundResource(R.drawable.radio_verde);
                        item_3Button.btn_mal.setBackgroundResource(R.drawable.radio_simple);
                        item_3Button.btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                        break;

                    case 20:
                        item_3Button.btn_bien.setBackgroundResource(R.drawable.radio_simple);
                        item_3Button.btn_mal.setBackgroundResource(R.drawable.radio_verde);
                        item_3Button.btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                        break;

                    case 21:
                        item_3Button.btn_bien.setBackgroundResource(R.drawable.radio_simple);
                        item_3Button.btn_mal.setBackgroundResource(R.drawable.radio_verde);
                        item_3Button.btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                        break;

                    default:break;
                }

                // These click listeners capture the bind-time position, so they read and write the
                // item that was at that index when this row was bound.
                item_3Button.btn_bien.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int valor = ((Item_3RadioButton) items.get(position)).getValor();

                        // An empty row (0) is routed through the mal-to-bien branch, so it ends as
                        // 10. Bien clears mal and keeps revisado: 20 becomes 10, and 21 and 1 become
                        // 11, while 10 and 11 stay as they are.
                        if (((Item_3RadioButton) items.get(position)).getValor() == 0){
                            valor = 20;
                        }
                        switch (valor){
                            case 1:
                                ((Item_3RadioButton) items.get(position)).setValor(11);
                                // Logs the stored value under the tag bien after each change, for
                                // example 11 after pressing bien on a revisado-only row.
                                Log.d("bien", "" +((Item_3RadioButton) items.get(position)).getValor());
                                item_3Button.btn_bien.setBackgroundResource(R.drawable.radio_verde);
                                item_3Button.btn_mal.setBackgroundResource(R.drawable.radio_simple);
                                item_3Button.btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                                break;

                            case 20:
                                ((Item_3RadioButton) items.get(position)).setValor(10);
                                Log.d("bien", ((Item_3RadioButton) items.get(position)).getValor() + "");
                                item_3Button.btn_bien.setBackgroundResource(R.drawable.radio_verde);
                                item_3Button.btn_mal.setBackgroundResource(R.drawable.radio_simple);
                                item_3Button.btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                                break;

                            case 21:
                                ((Item_3RadioButton) items.get(position)).setValor(11);
                                Log.d("bien", ((Item_3RadioButton) items.get(position)).getValor() + "");
                                item_3Button.btn_bien.setBackgroundResource(R.drawable.radio_verde);
                                item_3Button.btn_mal.setBackgroundResource(R.drawable.radio_simple);
                                item_3Button.btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                                break;
                        }
                    }
                });

                item_3Button.btn_mal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Mal mirrors bien: 0 is routed to the 10 case and 1 to the 11 case, so 0
                        // ends as 20 and 1 as 21; 10 becomes 20 and 11 becomes 21, keeping
                        // revisado, while 20 and 21 match no case and stay as they are.
                        int valor = ((Item_3RadioButton) items.get(position)).getValor();

                        if (((Item_3RadioButton) items.get(position)).getValor() == 0){
                            valor = 10;
                        }else if(((Item_3RadioButton) items.get(position)).getValor() == 1){
                            valor = 11;
                        }
                        switch (valor){
                            case 10:
                                ((Item_3RadioButton) items.get(position)).setValor(20);
                                Log.d("mal", ((Item_3RadioButton) items.get(position)).getValor() + "");
                                item_3Button.btn_bien.setBackgroundResource(R.drawable.radio_simple);
                                item_3Button.btn_mal.setBackgroundResource(R.drawable.radio_verde);
                                item_3Button.btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                                break;

                            case 11:
                                ((Item_3RadioButton) items.get(position)).setValor(21);
                                Log.d("mal", ((Item_3RadioButton) items.get(position)).getValor() + "");
                                item_3Button.btn_bien.setBackgroundResource(R.drawable.radio_simple);
                                item_3Button.btn_mal.setBackgroundResource(R.drawable.radio_verde);
                                item_3Button.btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                                break;
                        }
                    }
                });

                item_3Button.btn_revisado.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Revisado toggles the ones digit: 10 and 11 swap, as do 20 and 21. An
                        // empty row maps to 1 and is stored as 1, and a row already at 1 also
                        // stays 1, so this button never returns a row to 0.
                        int valor = ((Item_3RadioButton) items.get(position)).getValor();

                        if (((Item_3RadioButton) items.get(position)).getValor() == 0){
                            valor = 1;
                        }
                        switch (valor){
                            case 1:
                                ((Item_3RadioButton) items.get(position)).setValor(1);
                                item_3Button.btn_bien.setBackgroundResource(R.drawable.radio_simple);
                                item_3Button.btn_mal.setBackgroundResource(R.drawable.radio_simple);
                                item_3Button.btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                                break;

                            case 10:
                                ((Item_3RadioButton) items.get(position)).setValor(11);
                                item_3Button.btn_bien.setBackgroundResource(R.drawable.radio_verde);
                                item_3Button.btn_mal.setBackgroundResource(R.drawable.radio_simple);
                                item_3Button.btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                                break;

                            case 11:
                                ((Item_3RadioButton) items.get(position)).setValor(10);
                                item_3Button.btn_bien.setBackgroundResource(R.drawable.radio_verde);
                                item_3Button.btn_mal.setBackgroundResource(R.drawable.radio_simple);
                                item_3Button.btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                                break;

                            case 20:
                                ((Item_3RadioButton) items.get(position)).setValor(21);
                                item_3Button.btn_bien.setBackgroundResource(R.drawable.radio_simple);
                                item_3Button.btn_mal.setBackgroundResource(R.drawable.radio_verde);
                                item_3Button.btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                                break;

                            case 21:
                                ((Item_3RadioButton) items.get(position)).setValor(20);
                                item_3Button.btn_bien.setBackgroundResource(R.drawable.radio_simple);
                                item_3Button.btn_mal.setBackgroundResource(R.drawable.radio_verde);
                                item_3Button.btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                                break;
                        }
                    }
                });

                break;

            case ITEM3:
                final Item_2Edittext item_2Edittext = (Item_2Edittext) holder;
                // The inner holder class Item_2Edittext shadows the package model class of the
                // same name, so the model is cast by its full name.
                final String descripcion = ((com.syreza.globaldmsrfid4.Activities.AudCalidad.Item_2Edittext) items.get(position)).getDescripcion();
                String contenido = ((com.syreza.globaldmsrfid4.Activities.AudCalidad.Item_2Edittext) items.get(position)).getValor();

                item_2Edittext.etDescripcion2.setText(descripcion);
                item_2Edittext.etContenido.setText(contenido);

                // A recycled holder may come from a mechanic or date row, so typed input comes back
                // and their listeners go before this row's own are set.
                item_2Edittext.etContenido.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                item_2Edittext.etContenido.setOnClickListener(null);
                item_2Edittext.etContenido.setOnFocusChangeListener(null);

                // descripcion must not be null. A label containing "Mecánico" stops typed input
                // and fills the field from the mechanic dialog instead.
                if (descripcion.contains("Mecánico")){
                    // TYPE_NULL stops the keyboard from editing the field, so its content is set
                    // by the listeners below rather than typed.
                    item_2Edittext.etContenido.setInputType(InputType.TYPE_NULL);

                    item_2Edittext.etContenido.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The instanceof check makes these handlers do nothing when the
                            // adapter was built with any other Context.
                            if (context instanceof AudCalidadActivity) {
                                ((AudCalidadActivity) context).mostrarDialog();
                                item_2Edittext.etDescripcion2.setText(((AudCalidadActivity) context).getMecanico());
                            }
                        }
                    });

                    item_2Edittext.etContenido.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            // Gaining focus opens the mechanic dialog; losing focus copies the
                            // activity's current mechanic into the field, so the value lands when
                            // the user moves away from it.
                            if(hasFocus){
                                if (context instanceof AudCalidadActivity) {
                                    ((AudCalidadActivity) context).mostrarDialog();
                                }
                            } else{
                                if (context instanceof AudCalidadActivity) {
                                    item_2Edittext.etContenido.setText(((AudCalidadActivity) context).getMecanico());
                                }
                            }
                        }
                    });
                }

                // Checked independently of the mechanic case, so a label containing both words
                // ends with the date listeners, which replace the mechanic ones.
                if (descripcion.contains("Fecha")){
                    item_2Edittext.etContenido.setInputType(InputType.TYPE_NULL);
                    item_2Edittext.etContenido.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // dateTimePicker and btn_ok are static on AudCalidadActivity and
                            // shared by every date row.
                            AudCalidadActivity.dateTimePicker.show();
                        }
                    });

                    item_2Edittext.etContenido.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus){
                                AudCalidadActivity.dateTimePicker.show();
                            }else{
                                // Losing focus closes the picker, so moving to another field hides
                                // it without setting a date.
                                AudCalidadActivity.dateTimePicker.dismiss();
                            }
                        }
                    });

                    // The OK button holds a single listener, so each bind of a date row replaces
                    // it and the picked date goes into the date row bound most recently.
                    AudCalidadActivity.btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The field is filled from obtenerFecha before the picker is
                            // dismissed.
                            item_2Edittext.etContenido.setText(AudCalidadActivity.obtenerFecha());
                            AudCalidadActivity.dateTimePicker.dismiss();
                        }
                    });
                }

                // The value is written through the holder's current adapter position, so text goes
                // to the item the row shows when it changes, not the one at bind time. A holder with
                // no position (being removed, or not yet laid out) shows no item and writes nothing.
                item_2Edittext.etContenido.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                    @Override
                    public void afterTextChanged(Editable edit) {
                        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            ((com.syreza.globaldmsrfid4.Activities.AudCalidad.Item_2Edittext) items.get(holder.getAdapterPosition())).setValor(edit.toString());
                        }
                    }
                });

                break;

            default:
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the item, so the list's entries alone decide which of the three layouts
        // each position gets.
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size live, so the caller must notify the adapter after adding or
        // removing items.
        return items.size();
    }

    /**
     * Holder for the three-button row: etDescripcion3 shows the item's text and the buttons show
     * the state stored in its valor.
     */
    public class Item_3Button extends RecyclerView.ViewHolder{
        TextInputEditText etDescripcion3;
        ImageButton btn_bien, btn_mal, btn_revisado;

        public Item_3Button(@NonNull View itemView) {
            super(itemView);

            etDescripcion3 = itemView.findViewById(R.id.etDescripcion3);
            btn_bien = itemView.findViewById(R.id.btn_bien);
            btn_mal = itemView.findViewById(R.id.btn_mal);
            btn_revisado = itemView.findViewById(R.id.btn_revisado);
        }
    }

    /**
     * Holder for the label and content fields; etContenido's input type and listeners are reset on
     * each bind because this holder is reused across mechanic, date and plain rows.
     */
    public class Item_2Edittext extends RecyclerView.ViewHolder{
        TextInputEditText etDescripcion2, etContenido;

        public Item_2Edittext(@NonNull View itemView) {
            super(itemView);
            etDescripcion2 = itemView.findViewById(R.id.etDescripcion2);
            etContenido = itemView.findViewById(R.id.etContenido);
        }
    }

    /**
     * Holder for the banner row; its single ImageView gets a drawable only for the ids listed in
     * onBindViewHolder.
     */
    public class Item_ImageView extends RecyclerView.ViewHolder{
        ImageView bn_tituloAud;

        public Item_ImageView(@NonNull View itemView) {
            super(itemView);
            bn_tituloAud = itemView.findViewById(R.id.bn_tituloAud);
        }
    }
}
