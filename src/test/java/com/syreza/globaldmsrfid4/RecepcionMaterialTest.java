/*
 * Opens RecepcionMaterial for an order and checks its header fields and the rows of its material
 * list. Row 0 is always a caption row, so an order with n material lines shows n + 1 children.
 * row() joins five cells with "|" so that one comparison covers a whole row.
 */
package com.syreza.globaldmsrfid4;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syreza.globaldmsrfid4.Activities.RecepcionMaterial;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RecepcionMaterialTest extends StandInTest {

    private RecepcionMaterial screen;
    private RecyclerView lines;

    /** Opens the screen with the extras OrderDetailActivity passes for an order. */
    private void open(String folio) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecepcionMaterial.class)
                .putExtra("folio", folio).putExtra("orseFolio", folio).putExtra("prefijo", "OS");
        screen = Robolectric.buildActivity(RecepcionMaterial.class, intent).setup().get();
        lines = screen.findViewById(R.id.rv_ordenmateriales);
        // Needs both an adapter and at least one child. The caption row alone meets this, so an
        // order without material still ends the wait.
        waitUntil("the material lines", () -> lines.getAdapter() != null && lines.getChildCount() > 0);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String row(int i) {
        View row = lines.getChildAt(i);
        return text(row, R.id.dm_productoClave) + "|" + text(row, R.id.dm_cantidad) + "|" + text(row, R.id.dm_precio)
                + "|" + text(row, R.id.dm_importe) + "|" + text(row, R.id.dm_descripcion);
    }

    @Test
    public void anOrdersMaterialIsListed() throws Exception {
        open("1001");
        View header = screen.getWindow().getDecorView();
        assertEquals("OS Orden de servicio", text(header, R.id.tx_tipoOrdentx));
        assertEquals("1001", text(header, R.id.tx_noOrdentx));
        assertEquals("REQ-501", text(header, R.id.tx_requisiciontx));
        assertEquals("Maria Lopez", text(header, R.id.nombreClientetx));
        assertEquals(3, lines.getChildCount());
        // Row 1 is the first material line; its amount is quantity times unit price, 4 × 85.00 =
        // 340.00.
        assertEquals("Orden N°|Cantidad|Precio/Unitario|Importe|Descripcion", row(0));
        assertEquals("BUJ-100|4|85.00|340.00|Bujia de iridio", row(1));
        assertEquals("FIL-200|1|150.00|150.00|Filtro de aire", row(2));
    }

    @Test
    public void anOrderWithoutMaterialShowsJustTheCaptions() throws Exception {
        // Folio 1003 has no material, so only the caption row is listed and the order-number field
        // stays empty.
        open("1003");
        assertEquals(1, lines.getChildCount());
        assertEquals("Orden N°|Cantidad|Precio/Unitario|Importe|Descripcion", row(0));
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.tx_noOrdentx));
    }
}
