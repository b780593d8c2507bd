/*
 * Renders a mixed, display-only root-cause screen from a list of Item objects, picking one of four
 * row layouts from each item's getViewType(). The four are a title banner (1), one scale slider
 * (4), a three-cell diagnosis row (5), and a pair of sliders with an optional image (6).
 * getItemViewType passes that number to onCreateViewHolder, which inflates the matching layout and
 * holder. onBindViewHolder switches on the same number and casts the holder and the item to the
 * matching pair. Sliders show the item's values but consume every touch, and diagnosis cells take
 * no keyboard input, so nothing the user does changes the items.
 */
package com.syreza.globaldmsrfid4;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syreza.globaldmsrfid4.Activities.AudCalidad.Item;
import com.syreza.globaldmsrfid4.CausaRaiz.Item_2Seekbar;

import java.util.List;

public class CausaRaizPt2 extends RecyclerView.Adapter <RecyclerView.ViewHolder>
{

    /**
     * Each constant is both a value returned by getItemViewType and a case label in both switches,
     * so a new kind of row needs a value here, a holder and a case in each switch.
     */
    private final int ITEM1 = 1;
    private final int ITEM4 = 4;
    private final int ITEM5 = 5;
    private final int ITEM6 = 6;

    /**
     * Kept by reference from the caller. The adapter only reads the items and never changes them.
     */
    private List<Item> items;

    public CausaRaizPt2(List<Item> items)
    {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType) {

            // Each case inflates its layout against parent without attaching it (false), since
            // RecyclerView attaches the returned view itself.
            case ITEM1:

                LayoutInflater inflaterItem_imageview = LayoutInflater.from(parent.getContext());
                return  new Item_ImageView(inflaterItem_imageview.inflate(R.layout.item_banner,parent,false));

            case ITEM4:

                LayoutInflater inflaterItem_1Seekbar = LayoutInflater.from(parent.getContext());
                return  new Item_1Seekbar(inflaterItem_1Seekbar.inflate(R.layout.item_seek_causaraiz,parent,false));


            case ITEM5:

                LayoutInflater inflaterItem_CasillaDiagnostico = LayoutInflater.from(parent.getContext());
                return  new Item_CasillasDiagnostico(inflaterItem_CasillaDiagnostico.inflate(R.layout.item_casillasdiagnostico,parent,false));

            case ITEM6:

                LayoutInflater inflater_2Seekbar = LayoutInflater.from(parent.getContext());
                return  new Item_2SeekBar(inflater_2Seekbar.inflate(R.layout.item_seekimageview_causaraiz,parent,false));

        }


        return null;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

                switch (getItemViewType(position)) {

            case ITEM1:

                // Two classes are named Item_ImageView: the model from the Multipuntos package,
                // read here, and this adapter's holder. The fully qualified name picks the model.
                com.syreza.globaldmsrfid4.Multipuntos.Item_ImageView item_imageView  = (com.syreza.globaldmsrfid4.Multipuntos.Item_ImageView) items.get(position);
                final  Item_ImageView holderImageView = (Item_ImageView)  holder;

                int id = item_imageView.getId();

                // The banner id picks the title image: ids 1 to 5 map to cr_titulo2 through
                // cr_titulo6, so id 3 shows cr_titulo4. Any other id sets no image.
                if (id == 1)
                {
                    holderImageView.bn_titulo.setImageResource(R.drawable.cr_titulo2);
                }
                else if (id ==2)
                {
                    holderImageView.bn_titulo.setImageResource(R.drawable.cr_titulo3);
                }
                else if (id ==3)
                {
                    holderImageView.bn_titulo.setImageResource(R.drawable.cr_titulo4);
                }
                else if (id ==4)
                {
                    holderImageView.bn_titulo.setImageResource(R.drawable.cr_titulo5);
                }
                else if (id ==5)
                {
                    holderImageView.bn_titulo.setImageResource(R.drawable.cr_titulo6);
                }
                break;

            case ITEM4:

                // The fully qualified name tells the model Item_1Seekbar apart from the holder
                // class of the same name below.
                com.syreza.globaldmsrfid4.CausaRaiz.Item_1Seekbar item_Seekbar = (com.syreza.globaldmsrfid4.CausaRaiz.Item_1Seekbar) items.get(position);

                final Item_1Seekbar holderSeekbar = (Item_1Seekbar)  holder;
                holderSeekbar.etDescripcion1.setText(item_Seekbar.getDescripcion());

                // The id picks the scale image drawn with the slider. Ids 4 and 5 share velocidad,
                // and 13 and 14 share crescala15. Ids without a case set no image.
                switch (item_Seekbar.getId()) {

                    case 1:

                        holderSeekbar.img_barra.setImageResource(R.drawable.escala1);
                        break;

                    case 2 :

                        holderSeekbar.img_barra.setImageResource(R.drawable.crescala2);
                        break;

                    case 3 :

                        holderSeekbar.img_barra.setImageResource(R.drawable.crescala3);
                        break;

                    case 4 :

                        holderSeekbar.img_barra.setImageResource(R.drawable.velocidad);
                        break;

                    case 5 :

                        holderSeekbar.img_barra.setImageResource(R.drawable.velocidad);
                        break;

                    case 7 :

                        holderSeekbar.img_barra.setImageResource(R.drawable.escala7);
                        break;

                    case 10 :

                        holderSeekbar.img_barra.setImageResource(R.drawable.crescala12);
                        break;

                    case 11 :

                        holderSeekbar.img_barra.setImageResource(R.drawable.camino);
                        break;

                    case 12 :

                        holderSeekbar.img_barra.setImageResource(R.drawable.crescala14);
                        break;

                    case 13 :

                        holderSeekbar.img_barra.setImageResource(R.drawable.crescala15);
                        break;

                    case 14 :

                        holderSeekbar.img_barra.setImageResource(R.drawable.crescala15);
                        break;

                }

                // The stored value becomes the slider position; SeekBar clamps it to its own
                // range.
                holderSeekbar.seekBar2.setProgress(item_Seekbar.getValorSeekBar());
                // Returning true consumes every touch before the SeekBar handles it, so the thumb
                // cannot be dragged and the value stays as loaded. Each bind sets a new listener
                // in place of the previous one.
                holderSeekbar.seekBar2.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                break;

            case ITEM5:

                // Same name clash as the banner: the holder is this adapter's inner class and the
                // model comes from the Multipuntos package.
                final  Item_CasillasDiagnostico holderCasillas = (Item_CasillasDiagnostico)  holder;
                com.syreza.globaldmsrfid4.Multipuntos.Item_CasillasDiagnostico itemCasillas = (com.syreza.globaldmsrfid4.Multipuntos.Item_CasillasDiagnostico) items.get(position);

                // TYPE_NULL keeps the keyboard from opening. The three cells are centered and
                // cannot be typed into, whichever branch runs below.
                holderCasillas.etSistema.setInputType(InputType.TYPE_NULL);
                holderCasillas.etComponente.setInputType(InputType.TYPE_NULL);
                holderCasillas.etCausaRaiz.setInputType(InputType.TYPE_NULL);

                holderCasillas.etSistema.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                holderCasillas.etComponente.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                holderCasillas.etCausaRaiz.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);


                // getDescripcion() must not be null. Both branches show the same three texts, and
                // only the header styling differs: other rows get back the layout's background
                // and black text, as the holder may have shown the header.
                if (itemCasillas.getDescripcion().equals("titulo"))
                {

                    holderCasillas.etSistema.setBackgroundResource(R.drawable.edittext_selector);
                    holderCasillas.etComponente.setBackgroundResource(R.drawable.edittext_selector);
                    holderCasillas.etCausaRaiz.setBackgroundResource(R.drawable.edittext_selector);

                    holderCasillas.etSistema.setTextColor(Color.WHITE);
                    holderCasillas.etComponente.setTextColor(Color.WHITE);
                    holderCasillas.etCausaRaiz.setTextColor(Color.WHITE);


                    holderCasillas.etSistema.setText(itemCasillas.getSistemaDesc());
                    holderCasillas.etComponente.setText(itemCasillas.getComponenteDesc());
                    holderCasillas.etCausaRaiz.setText(itemCasillas.getCausaRaiz());

                }

                else
                    {
                        holderCasillas.etSistema.setBackground(holderCasillas.fondoSistema);
                        holderCasillas.etComponente.setBackground(holderCasillas.fondoComponente);
                        holderCasillas.etCausaRaiz.setBackground(holderCasillas.fondoCausaRaiz);

                        holderCasillas.etSistema.setTextColor(Color.BLACK);
                        holderCasillas.etComponente.setTextColor(Color.BLACK);
                        holderCasillas.etCausaRaiz.setTextColor(Color.BLACK);

                        holderCasillas.etSistema.setText(itemCasillas.getSistemaDesc());
                        holderCasillas.etComponente.setText(itemCasillas.getComponenteDesc());
                        holderCasillas.etCausaRaiz.setText(itemCasillas.getCausaRaiz());


                    }


                break;

            case ITEM6:

                // The model class Item_2Seekbar differs only in case from the holder class
                // Item_2SeekBar, so no package prefix is needed to tell them apart.
                Item_2Seekbar item_2Seekbar = (Item_2Seekbar) items.get(position);
                final Item_2SeekBar holder2Seekbar = (Item_2SeekBar) holder;

                // A 0 at index 1 of getVisibilidad() removes the image with GONE. Both slider
                // containers then take width 0 with weight 3.5 each, so they split the freed width
                // evenly. The image and the layout's weight of 3 are restored first, as a recycled
                // holder may have lost them.
                holder2Seekbar.img.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams pesos = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3f);
                holder2Seekbar.rl_seekbar.setLayoutParams(pesos);
                holder2Seekbar.rl_seekbar1.setLayoutParams(pesos);
                // getVisibilidad() must hold at least two entries; only index 1 is read.
                if (item_2Seekbar.getVisibilidad().get(1) == 0) {
                    holder2Seekbar.img.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3.5f);
                    holder2Seekbar.rl_seekbar.setLayoutParams(params);
                    holder2Seekbar.rl_seekbar1.setLayoutParams(params);
                    }
                 else if (item_2Seekbar.getValorImagen().equals("4X2"))
                 {
                    holder2Seekbar.img.setImageResource(R.drawable.btn_4x2_x4);
                 }
                 else if (item_2Seekbar.getValorImagen().equals("2X4")) {
                    holder2Seekbar.img.setImageResource(R.drawable.btn_4x2_x4);
                }



                // The id picks the pair of scale images under the two sliders: 6 gives escala5 and
                // escala6, 8 gives escala8 and escala9, and 9 gives escala10 and escala11. They
                // are set as backgrounds, unlike the single-slider row, which uses
                // setImageResource. Other ids set neither.
                switch (item_2Seekbar.getId()) {

                    case 6:

                        holder2Seekbar.img_barra1.setBackgroundResource(R.drawable.escala5);
                        holder2Seekbar.img_barra2.setBackgroundResource(R.drawable.escala6);
                        break;

                        case 8 :

                            holder2Seekbar.img_barra1.setBackgroundResource(R.drawable.escala8);
                            holder2Seekbar.img_barra2.setBackgroundResource(R.drawable.escala9);
                            break;

                        case 9 :

                            holder2Seekbar.img_barra1.setBackgroundResource(R.drawable.escala10);
                            holder2Seekbar.img_barra2.setBackgroundResource(R.drawable.escala11);
                            break;


                }

                holder2Seekbar.etDescripcion1.setText(item_2Seekbar.getDescripcion());

                // Each slider shows its own stored value: seekBar from getValorSeekbar and
                // seekBar1 from getValorSeekbar1.
                holder2Seekbar.seekBar.setProgress(item_2Seekbar.getValorSeekbar());
                holder2Seekbar.seekBar1.setProgress(item_2Seekbar.getValorSeekbar1());

                // As in the single-slider row, both sliders consume every touch, so they act as
                // read-only gauges of the stored values.
                holder2Seekbar.seekBar1.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                holder2Seekbar.seekBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                break;
        }

    }

    @Override
    public int getItemViewType(int position) {

        // The item decides its own row layout. The returned value must be one of ITEM1, ITEM4,
        // ITEM5 or ITEM6, since both onCreateViewHolder and onBindViewHolder handle only those.
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {

        // One row per list element.
        return items.size();
    }

    /**
     * Holder for the banner row; it keeps only the title ImageView.
     */
    public class Item_ImageView extends RecyclerView.ViewHolder{

        ImageView bn_titulo;

        Item_ImageView(View itemView) {

            super(itemView);

            bn_titulo = itemView.findViewById(R.id.bn_titulo);
        }
    }

    /**
     * Holder for a single-slider row: the description cell, the SeekBar with id seekbar2 and the
     * scale image.
     */
    public class Item_1Seekbar extends RecyclerView.ViewHolder{

        EditText etDescripcion1;
        SeekBar seekBar2;
        ImageView img_barra;

        Item_1Seekbar(View itemView) {

            super(itemView);

            etDescripcion1= itemView.findViewById(R.id.etDescripcion1);
            seekBar2 = itemView.findViewById(R.id.seekbar2);
            img_barra = itemView.findViewById(R.id.img_barra);
        }
    }


    /**
     * Holder for diagnosis rows, with the same three cells as the holder in AdapterDiagnostico but
     * no watchers, because these cells are never edited.
     */
    class Item_CasillasDiagnostico extends RecyclerView.ViewHolder{

        EditText etSistema, etComponente, etCausaRaiz;
        // The layout's own backgrounds, put back when a header holder is bound to an ordinary row.
        final Drawable fondoSistema, fondoComponente, fondoCausaRaiz;

        Item_CasillasDiagnostico(View itemView) {

            super(itemView);

            etSistema = itemView.findViewById(R.id.etSistema);
            etComponente = itemView.findViewById(R.id.etComponente);
            etCausaRaiz = itemView.findViewById(R.id.etCausaRaiz);
            // Read before any bind replaces the backgrounds, so they are the drawables defined in
            // the layout.
            fondoSistema = etSistema.getBackground();
            fondoComponente = etComponente.getBackground();
            fondoCausaRaiz = etCausaRaiz.getBackground();
        }
    }

    /**
     * Holder for the two-slider row. Binding gives rl_seekbar and rl_seekbar1
     * LinearLayout.LayoutParams, so their parent in the layout must be a LinearLayout.
     */
    public class Item_2SeekBar extends RecyclerView.ViewHolder{

        EditText  etDescripcion1 ;
        ImageView img_barra1,img_barra2, img;
        SeekBar seekBar, seekBar1;
        RelativeLayout rl_seekbar, rl_seekbar1 ;

        Item_2SeekBar(View itemView) {

            super(itemView);

            etDescripcion1 = itemView.findViewById(R.id.etDescripcion1);
            img =  itemView.findViewById(R.id.img);
            seekBar =  itemView.findViewById(R.id.seekbar);
            seekBar1 =  itemView.findViewById(R.id.seekbar1);
            img_barra2 = itemView.findViewById(R.id.img_barra2);
            img_barra1 = itemView.findViewById(R.id.img_barra1);
            rl_seekbar = itemView.findViewById(R.id.rl_seekbar);
            rl_seekbar1 = itemView.findViewById(R.id.rl_seekbar1);
        }
    }

}
