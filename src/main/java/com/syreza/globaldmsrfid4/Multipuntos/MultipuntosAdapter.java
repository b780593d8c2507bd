/*
 * Shows a list of MultipuntosCh records in a RecyclerView, picking one of six row layouts from
 * each record's esTitulo value and writing user input straight back into those same record
 * objects. getItemViewType passes esTitulo to onCreateViewHolder, which inflates the matching
 * layout. onBindViewHolder then dispatches on the holder's class to that holder's bind method.
 * Traffic-light taps, text edits and picked dates change fields such as valor, operacion,
 * cotizacion, datoExtra, psiAntes, psiDespues and fecha, so the caller reads results from its own
 * list. Type 5 rows also take their labels from MultipuntosGM.cad1 and cad2 each time they are
 * bound.
 */
package com.syreza.globaldmsrfid4.Multipuntos;

import android.app.DatePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syreza.globaldmsrfid4.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * RecyclerView reuses holders across positions, so each bind re-registers its click and text
 * listeners against the current item; a listener left over from an earlier bind would edit the
 * wrong record.
 */
public class MultipuntosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values equal the esTitulo codes that getItemViewType returns, so a row with esTitulo 3
     * is built by the VIEW_TYPE_TITULO3 branch.
     */
    private static final int VIEW_TYPE_TITULO0 = 0; // cuando esTitulo == 0
    private static final int VIEW_TYPE_TITULO1 = 1; // cuando esTitulo == 1
    private static final int VIEW_TYPE_TITULO2 = 2; // cuando esTitulo == 2
    private static final int VIEW_TYPE_TITULO3 = 3; // cuando esTitulo == 3
    private static final int VIEW_TYPE_TITULO4 = 4; // cuando esTitulo == 4
    private static final int VIEW_TYPE_TITULO5 = 5; // cuando esTitulo == 5


    /**
     * Kept as the caller's own list rather than a copy, so edits made in the rows are visible to
     * whoever holds the list.
     */
    private final List<MultipuntosCh> items;

    public MultipuntosAdapter(List<MultipuntosCh> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // The raw esTitulo is used as the view type. Values outside 1 to 5, including 0 and
        // negatives, fall through to the plain title layout in onCreateViewHolder.
        return items.get(position).esTitulo;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Each branch tests one exact value, so branch order does not matter. Anything unmatched
        // gets item_multipuntos with a Titulo0ViewHolder; for example, esTitulo 9 renders as a
        // title row showing only clave.
        if (viewType == VIEW_TYPE_TITULO5) {
            View v = inflater.inflate(R.layout.item_multipuntos_tipo5, parent, false);
            return new Tipo5ViewHolder(v);
        } else if (viewType == VIEW_TYPE_TITULO3) {
            View v = inflater.inflate(R.layout.item_multipuntos_tipo3, parent, false);
            return new Tipo3ViewHolder(v);
        } else if (viewType == VIEW_TYPE_TITULO2) {
            View v = inflater.inflate(R.layout.item_multipuntos_tipo2, parent, false);
            return new Tipo2ViewHolder(v);
        } else if (viewType == VIEW_TYPE_TITULO1) {
            View v = inflater.inflate(R.layout.item_multipuntos_tipo1, parent, false);
            return new Tipo1ViewHolder(v);
        } else if (viewType == VIEW_TYPE_TITULO4) {
            View v = inflater.inflate(R.layout.item_multipuntos_tipo4, parent, false);
            return new Tipo4ViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.item_multipuntos, parent, false);
            return new Titulo0ViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MultipuntosCh item = items.get(position);

        // Dispatch is on the holder's class rather than on the item's esTitulo, so it matches
        // whatever onCreateViewHolder built for this view type.
        if (holder instanceof Titulo0ViewHolder) {
            ((Titulo0ViewHolder) holder).bind(item);

        } else if (holder instanceof Tipo5ViewHolder) {
            ((Tipo5ViewHolder) holder).bind(item, MultipuntosGM.cad1, MultipuntosGM.cad2);

        } else if (holder instanceof Tipo3ViewHolder) {
            ((Tipo3ViewHolder) holder).bind(item);

        } else if (holder instanceof Tipo2ViewHolder) {
            ((Tipo2ViewHolder) holder).bind(item);

        } else if (holder instanceof Tipo1ViewHolder) {
            ((Tipo1ViewHolder) holder).bind(item);

        } else if (holder instanceof Tipo4ViewHolder) {
            ((Tipo4ViewHolder) holder).bind(item);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list directly; an empty list shows no rows.
        return items.size();
    }

    // ViewHolder para viewType=0 (layout item_multipuntos)
    static class Titulo0ViewHolder extends RecyclerView.ViewHolder {
        TextView tvClave;

        Titulo0ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvClave = itemView.findViewById(R.id.tvClave);
        }

        void bind(MultipuntosCh item) {
            // A null clave is shown as empty text.
            tvClave.setText(item.clave == null ? "" : item.clave);
        }
    }

    // ViewHolder para viewType=1 (layout item_multipuntos_tipo1)
    static class Tipo1ViewHolder extends RecyclerView.ViewHolder {

        TextView tvClave2;

        /**
         * Edits typed here are copied into item.operacion by watcherOperacion.
         */
        EditText etOperacion;
        EditText etCotizacion;

        ImageView btnRojo;
        ImageView btnAmarillo;
        ImageView btnVerde;

        /**
         * Visible only while red or yellow is selected; green hides it.
         */
        LinearLayout layoutExtraCampos;

        TextView tvFecha;

        /**
         * The same dd/MM/yyyy pattern fills in today's date and parses the shown date when the
         * picker opens, so it must match the string the picker callback writes.
         */
        private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        private TextWatcherSimple watcherDatoExtra;
        /**
         * Kept between binds so the previous watcher can be detached before the fields are
         * refilled.
         */
        private TextWatcherSimple watcherOperacion;
        private TextWatcherSimple watcherCotizacion;

        Tipo1ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvClave2 = itemView.findViewById(R.id.tvClave2);
            etOperacion = itemView.findViewById(R.id.etOperacion);
            etCotizacion = itemView.findViewById(R.id.etCotizacion);

            btnRojo = itemView.findViewById(R.id.btnRojo);
            btnAmarillo = itemView.findViewById(R.id.btnAmarillo);
            btnVerde = itemView.findViewById(R.id.btnVerde);

            layoutExtraCampos = itemView.findViewById(R.id.layoutExtraCampos);

            tvFecha = itemView.findViewById(R.id.tvFecha);
        }

        void bind(MultipuntosCh item) {

            tvClave2.setText(item.clave == null ? "" : item.clave);

            // ===== SEMÁFORO =====
            int selActual = mapValorToSel(safeParseInt(item.valor));
            // Example: valor "1" parses to 1 and maps to selection 2 (yellow), which lights only
            // the yellow icon and shows the extra fields. A null, blank, non-numeric or
            // out-of-range valor such as "5" ends up as selection 3 (green).
            aplicarSeleccionSemaforo(selActual);

            if (selActual == 1 || selActual == 2) {
                layoutExtraCampos.setVisibility(View.VISIBLE);
            } else {
                layoutExtraCampos.setVisibility(View.GONE);
            }

            // A tap updates only the icons, item.valor and the extra panel; red stores "2". The
            // listeners capture this bind's item and are replaced on the next bind.
            btnRojo.setOnClickListener(v -> {
                aplicarSeleccionSemaforo(1);
                item.valor = String.valueOf(mapSelToValor(1));
                layoutExtraCampos.setVisibility(View.VISIBLE);
            });

            btnAmarillo.setOnClickListener(v -> {
                aplicarSeleccionSemaforo(2);
                item.valor = String.valueOf(mapSelToValor(2));
                layoutExtraCampos.setVisibility(View.VISIBLE);
            });

            // Choosing green hides the panel but leaves operacion and cotizacion in the item
            // unchanged.
            btnVerde.setOnClickListener(v -> {
                aplicarSeleccionSemaforo(3);
                item.valor = String.valueOf(mapSelToValor(3));
                layoutExtraCampos.setVisibility(View.GONE);
            });

            // ===== campos extra =====
            if (watcherOperacion != null) etOperacion.removeTextChangedListener(watcherOperacion);
            // Detaching before setText matters: otherwise the old watcher, still tied to the
            // previous item, would copy this item's text into that earlier record when the holder
            // is recycled.
            if (watcherCotizacion != null) etCotizacion.removeTextChangedListener(watcherCotizacion);

            etOperacion.setText(item.operacion == null ? "" : item.operacion);
            etCotizacion.setText(item.cotizacion == null ? "" : item.cotizacion);

            watcherDatoExtra = new TextWatcherSimple(value -> item.datoExtra = value);
            // The new watchers are attached only after setText, so filling the fields here does
            // not write back into the item.
            watcherOperacion = new TextWatcherSimple(value -> item.operacion = value);
            watcherCotizacion = new TextWatcherSimple(value -> item.cotizacion = value);

            etOperacion.addTextChangedListener(watcherOperacion);
            etCotizacion.addTextChangedListener(watcherCotizacion);

            // ===== FECHA =====
            if (item.fecha == null || item.fecha.trim().isEmpty()) {
                // Binding writes today's date into an empty fecha, so the record holds a date even
                // if the user never opens the picker.
                item.fecha = sdf.format(new Date());
            }
            tvFecha.setText(item.fecha);

            tvFecha.setOnClickListener(v -> {
                Calendar calendar = Calendar.getInstance();

                // si ya hay fecha, la cargo como inicial
                try {
                    // Parses the text currently shown. If it does not match dd/MM/yyyy, the
                    // exception is ignored and the picker opens on the current date.
                    Date d = sdf.parse(tvFecha.getText().toString());
                    if (d != null) calendar.setTime(d);
                } catch (ParseException ignored) {}

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(
                        v.getContext(),
                        (view, y, m, d) -> {
                            // DatePicker months are zero-based, hence m + 1, so month index 0 is
                            // written as "01". Zero padding keeps the string in the form sdf
                            // parses on the next tap.
                            String picked = String.format(Locale.getDefault(), "%02d/%02d/%04d", d, m + 1, y);
                            tvFecha.setText(picked);
                            item.fecha = picked;
                        },
                        year, month, day
                );
                dialog.show();
            });
        }

        // ---- helpers semáforo ----
        private void aplicarSeleccionSemaforo(int sel) {
            // Exactly one icon is active for sel 1 to 3; any other sel shows all three as
            // inactive.
            btnRojo.setImageResource(sel == 1 ? R.drawable.btn_rojo_activo : R.drawable.btn_rojo_inactivo);
            btnAmarillo.setImageResource(sel == 2 ? R.drawable.btn_amarillo_activo : R.drawable.btn_amarillo_inactivo);
            btnVerde.setImageResource(sel == 3 ? R.drawable.btn_verde_activo : R.drawable.btn_verde_inactivo);
        }

        private int safeParseInt(String s) {
            // Any parse failure, including blank or non-numeric text, yields 0, which
            // mapValorToSel treats as green.
            try { return Integer.parseInt(s == null ? "0" : s.trim()); } catch (Exception e) { return 0; }
        }

        // valor guardado: 0 = verde, 1 = amarillo, 2 = rojo
        private int mapSelToValor(int sel) {
            // Inverse of mapValorToSel for selections 1 to 3; an unknown selection stores 0
            // (green).
            if (sel == 3) return 0; // verde
            if (sel == 2) return 1; // amarillo
            if (sel == 1) return 2; // rojo
            return 0;
        }

        /**
         * Converts a stored value to a button index: 2 becomes 1 (red), 1 becomes 2 (yellow), 0
         * becomes 3 (green). Any other value defaults to green.
         */
        private int mapValorToSel(int valor) {
            if (valor == 0) return 3; // verde
            if (valor == 1) return 2; // amarillo
            if (valor == 2) return 1; // rojo
            return 3;
        }

        /**
         * Forwards the whole current text on every change, so the target field mirrors the
         * complete field content rather than a partial edit.
         */
        private static class TextWatcherSimple implements android.text.TextWatcher {
            interface OnChange { void onText(String value); }
            private final OnChange onChange;
            TextWatcherSimple(OnChange onChange) { this.onChange = onChange; }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                onChange.onText(s == null ? "" : s.toString());
            }
            @Override public void afterTextChanged(android.text.Editable s) {}
        }
    }

    // ViewHolder para viewType=2 (layout item_multipuntos_tipo2)
    static class Tipo2ViewHolder extends RecyclerView.ViewHolder {

        TextView tvClave2;

        /**
         * This field is the one addition over Tipo1; its text is kept in item.datoExtra.
         */
        EditText etDatoExtra2;
        EditText etOperacion;
        EditText etCotizacion;

        ImageView btnRojo;
        ImageView btnAmarillo;
        ImageView btnVerde;

        LinearLayout layoutExtraCampos;

        TextView tvFecha;

        private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        private TextWatcherSimple watcherDatoExtra;
        private TextWatcherSimple watcherOperacion;
        private TextWatcherSimple watcherCotizacion;

        Tipo2ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvClave2 = itemView.findViewById(R.id.tvClave2);
            etDatoExtra2 = itemView.findViewById(R.id.etDatoExtra2);
            etOperacion = itemView.findViewById(R.id.etOperacion);
            etCotizacion = itemView.findViewById(R.id.etCotizacion);

            btnRojo = itemView.findViewById(R.id.btnRojo);
            btnAmarillo = itemView.findViewById(R.id.btnAmarillo);
            btnVerde = itemView.findViewById(R.id.btnVerde);

            layoutExtraCampos = itemView.findViewById(R.id.layoutExtraCampos);

            tvFecha = itemView.findViewById(R.id.tvFecha);
        }

        void bind(MultipuntosCh item) {

            tvClave2.setText(item.clave == null ? "" : item.clave);

            // ===== SEMÁFORO =====
            int selActual = mapValorToSel(safeParseInt(item.valor));
            aplicarSeleccionSemaforo(selActual);

            if (selActual == 1 || selActual == 2) {
                layoutExtraCampos.setVisibility(View.VISIBLE);
            } else {
                layoutExtraCampos.setVisibility(View.GONE);
            }

            btnRojo.setOnClickListener(v -> {
                aplicarSeleccionSemaforo(1);
                item.valor = String.valueOf(mapSelToValor(1));
                layoutExtraCampos.setVisibility(View.VISIBLE);
            });

            btnAmarillo.setOnClickListener(v -> {
                aplicarSeleccionSemaforo(2);
                item.valor = String.valueOf(mapSelToValor(2));
                layoutExtraCampos.setVisibility(View.VISIBLE);
            });

            btnVerde.setOnClickListener(v -> {
                aplicarSeleccionSemaforo(3);
                item.valor = String.valueOf(mapSelToValor(3));
                layoutExtraCampos.setVisibility(View.GONE);
            });

            // ===== campos extra =====
            if (watcherDatoExtra != null) etDatoExtra2.removeTextChangedListener(watcherDatoExtra);
            // All three watchers are detached before refilling, for the same recycling reason as
            // in Tipo1.
            if (watcherOperacion != null) etOperacion.removeTextChangedListener(watcherOperacion);
            if (watcherCotizacion != null) etCotizacion.removeTextChangedListener(watcherCotizacion);

            etDatoExtra2.setText(item.datoExtra == null ? "" : item.datoExtra);
            etOperacion.setText(item.operacion == null ? "" : item.operacion);
            etCotizacion.setText(item.cotizacion == null ? "" : item.cotizacion);

            // All three fields here get a watcher that writes back into the item.
            watcherDatoExtra = new TextWatcherSimple(value -> item.datoExtra = value);
            watcherOperacion = new TextWatcherSimple(value -> item.operacion = value);
            watcherCotizacion = new TextWatcherSimple(value -> item.cotizacion = value);

            etDatoExtra2.addTextChangedListener(watcherDatoExtra);
            etOperacion.addTextChangedListener(watcherOperacion);
            etCotizacion.addTextChangedListener(watcherCotizacion);

            // FECHA (default hoy + picker)
            if (item.fecha == null || item.fecha.trim().isEmpty()) {
                // Same date rule as Tipo1: an empty or blank fecha becomes today's date at bind
                // time.
                item.fecha = sdf.format(new Date());
            }
            tvFecha.setText(item.fecha);

            tvFecha.setOnClickListener(v -> {
                Calendar calendar = Calendar.getInstance();

                // si ya hay fecha, la cargo como inicial
                try {
                    // If the text fails to parse, the picker falls back to today.
                    Date d = sdf.parse(tvFecha.getText().toString());
                    if (d != null) calendar.setTime(d);
                } catch (ParseException ignored) {}

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(
                        v.getContext(),
                        (view, y, m, d) -> {
                            // Zero-based month index plus one, padded to two digits to match sdf.
                            String picked = String.format(Locale.getDefault(), "%02d/%02d/%04d", d, m + 1, y);
                            tvFecha.setText(picked);
                            item.fecha = picked;
                        },
                        year, month, day
                );
                dialog.show();
            });
        }

        // ---- helpers semáforo ----
        private void aplicarSeleccionSemaforo(int sel) {
            btnRojo.setImageResource(sel == 1 ? R.drawable.btn_rojo_activo : R.drawable.btn_rojo_inactivo);
            btnAmarillo.setImageResource(sel == 2 ? R.drawable.btn_amarillo_activo : R.drawable.btn_amarillo_inactivo);
            btnVerde.setImageResource(sel == 3 ? R.drawable.btn_verde_activo : R.drawable.btn_verde_inactivo);
        }

        private int safeParseInt(String s) {
            try { return Integer.parseInt(s == null ? "0" : s.trim()); } catch (Exception e) { return 0; }
        }

        // valor guardado: 0 = verde, 1 = amarillo, 2 = rojo
        private int mapSelToValor(int sel) {
            // Tipo1 and Tipo2 both read and write item.valor, so these mappings must stay
            // identical to Tipo1's.
            if (sel == 3) return 0; // verde
            if (sel == 2) return 1; // amarillo
            if (sel == 1) return 2; // rojo
            return 0;
        }

        private int mapValorToSel(int valor) {
            if (valor == 0) return 3; // verde
            if (valor == 1) return 2; // amarillo
            if (valor == 2) return 1; // rojo
            return 3;
        }

        /**
         * Tipo3 and Tipo5 reuse this class as Tipo2ViewHolder.TextWatcherSimple. The private
         * nested type is reachable because every holder is nested inside MultipuntosAdapter.
         */
        private static class TextWatcherSimple implements android.text.TextWatcher {
            interface OnChange { void onText(String value); }
            private final OnChange onChange;
            TextWatcherSimple(OnChange onChange) { this.onChange = onChange; }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                onChange.onText(s == null ? "" : s.toString());
            }
            @Override public void afterTextChanged(android.text.Editable s) {}
        }
    }

    // ViewHolder para viewType=3 (layout item_multipuntos_tipo3)
    static class Tipo3ViewHolder extends RecyclerView.ViewHolder {

        TextView tvClave3;

        EditText etDatoExtra3;

        /**
         * Remembered so the next bind can detach it before loading another record.
         */
        private Tipo2ViewHolder.TextWatcherSimple watcherDatoExtra;

        Tipo3ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvClave3 = itemView.findViewById(R.id.tvClave3);
            etDatoExtra3 = itemView.findViewById(R.id.etDatoExtra3);
        }

        /**
         * Fills the views, then writes every edit of the comment back into the item.
         */
        void bind(MultipuntosCh item) {

            tvClave3.setText(item.clave == null ? "" : item.clave);

            // Remove, then setText, then attach: this order keeps the programmatic text from
            // reaching both the old item and the new one.
            if (watcherDatoExtra != null) etDatoExtra3.removeTextChangedListener(watcherDatoExtra);
            etDatoExtra3.setText(item.datoExtra == null ? "" : item.datoExtra);
            // The hint shows only while the field is empty.
            etDatoExtra3.setHint("Dato extra");
            watcherDatoExtra = new Tipo2ViewHolder.TextWatcherSimple(value -> item.datoExtra = value);
            etDatoExtra3.addTextChangedListener(watcherDatoExtra);
        }
    }

    // ViewHolder para viewType=5 (layout item_multipuntos_tipo5)
    static class Tipo5ViewHolder extends RecyclerView.ViewHolder {

        TextView tvEtiqueta1;   // etiqueta del primer EditText
        TextView tvEtiqueta2;   // etiqueta del segundo EditText

        EditText etPsiAntes;
        EditText etPsiDespues;

        /**
         * One watcher per field, kept so each can be detached when the holder is rebound.
         */
        private Tipo2ViewHolder.TextWatcherSimple watcherPsiAntes;
        private Tipo2ViewHolder.TextWatcherSimple watcherPsiDespues;

        Tipo5ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvEtiqueta1 = itemView.findViewById(R.id.tvEtiqueta1);
            tvEtiqueta2 = itemView.findViewById(R.id.tvEtiqueta2);

            etPsiAntes = itemView.findViewById(R.id.etPsiAntes);
            etPsiDespues = itemView.findViewById(R.id.etPsiDespues);
        }

        /**
         * The labels arrive as arguments that onBindViewHolder reads from MultipuntosGM on every
         * bind, so a change to those values appears when rows are next bound.
         */
        void bind(MultipuntosCh item, String cad1, String cad2) {

            // Etiquetas desde variables globales (string)
            tvEtiqueta1.setText(cad1);
            tvEtiqueta2.setText(cad2);

            // Valores a los EditText
            if (watcherPsiAntes != null) etPsiAntes.removeTextChangedListener(watcherPsiAntes);
            // Both old watchers are detached before the new values are set, so the previous item
            // is not overwritten.
            if (watcherPsiDespues != null) etPsiDespues.removeTextChangedListener(watcherPsiDespues);
            etPsiAntes.setText(item.psiAntes);
            etPsiAntes.setHint("MM");
            etPsiDespues.setText(item.psiDespues);
            etPsiDespues.setHint("MM");
            // Each edit replaces item.psiAntes or item.psiDespues with the field's full text.
            watcherPsiAntes = new Tipo2ViewHolder.TextWatcherSimple(value -> item.psiAntes = value);
            watcherPsiDespues = new Tipo2ViewHolder.TextWatcherSimple(value -> item.psiDespues = value);
            etPsiAntes.addTextChangedListener(watcherPsiAntes);
            etPsiDespues.addTextChangedListener(watcherPsiDespues);

        }

    }

    // ViewHolder para viewType=4 (layout item_multipuntos_tipo4)
    static class Tipo4ViewHolder extends RecyclerView.ViewHolder {

        TextView tvClave2;
        TextView tvFecha;

        /**
         * Same pattern as the other holders, so the text it writes and the text it parses stay in
         * one format.
         */
        private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        Tipo4ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvClave2 = itemView.findViewById(R.id.tvClave2);
            tvFecha = itemView.findViewById(R.id.tvFecha);
        }

        /**
         * A date-only row: it has no text watchers, so nothing needs detaching on recycle. The
         * click listener is replaced on every bind and captures the current item.
         */
        void bind(MultipuntosCh item) {

            tvClave2.setText(item.clave == null ? "" : item.clave);

            // Fecha default hoy
            if (item.fecha == null || item.fecha.trim().isEmpty()) {
                // An empty fecha is filled with today during binding and stored in the item.
                item.fecha = sdf.format(new Date());
            }
            tvFecha.setText(item.fecha);

            tvFecha.setOnClickListener(v -> {
                Calendar calendar = Calendar.getInstance();

                // si ya hay fecha, la cargo como inicial
                try {
                    // Falls back to the current date when the shown text does not parse.
                    Date d = sdf.parse(tvFecha.getText().toString());
                    if (d != null) calendar.setTime(d);
                } catch (ParseException ignored) {}

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(
                        v.getContext(),
                        (view, y, m, d) -> {
                            // The picked date goes both to the view and to item.fecha; the next
                            // tap parses it back from the view.
                            String picked = String.format(Locale.getDefault(), "%02d/%02d/%04d", d, m + 1, y);
                            tvFecha.setText(picked);
                            item.fecha = picked;
                        },
                        year, month, day
                );
                dialog.show();
            });
        }
    }



}
