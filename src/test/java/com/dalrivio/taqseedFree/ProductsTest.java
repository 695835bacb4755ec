/*
 * Drives the products screens and the product picker of AddAmount against a real DatabaseHelper
 * database, seeding rows directly with insertRow. The list and the picker load on worker threads,
 * so settle() lets them post their results, and shown() forces the RecyclerView through a full
 * layout before reading the name of each row. Tests cover search, the ten sort orders, keeping an
 * open search across pause and resume, surviving a schema upgrade, adding, refusing an empty name,
 * editing and deleting, and picking products with quantities whose totals land in the amount form.
 * Two tests set static fields at their end, because statics can outlive one test.
 */
package com.dalrivio.taqseedFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.Operations.AddAmount;
import com.dalrivio.taqseedFree.database.DatabaseHelper;
import com.dalrivio.taqseedFree.products.AddProducts;
import com.dalrivio.taqseedFree.products.EditProducts;
import com.dalrivio.taqseedFree.products.ListOfProducts;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The products list (search, order, add, edit, delete) and the product picker of AddAmount. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {
    /**
     * Opened fresh for each test on the application context; the rows written through it are what
     * the screens read.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Values go in as strings, and the description is always "d", which the edit test checks is
     * kept.
     */
    private void product(String name, String date, String cost, String price) {
        db.insertRow("products", new String[]{"createDate", "productName", "productCost", "productPrice", "description"},
                new String[]{date, name, cost, price, "d"});
    }

    /**
     * Inserted in the order Pen, Desk, apple, Cup, which gives them ids 1 to 4. The lowercase
     * apple makes the name orders case sensitive, and the costs (7, 2, 20, 50) and prices (12, 3,
     * 8, 40) sort differently as numbers than as text.
     */
    private void fourProducts() {
        product("Pen", "2024-01-01", "7", "12");
        product("Desk", "2024-03-01", "2", "3");
        product("apple", "2024-01-15", "20", "8");
        product("Cup", "2024-04-20", "50", "40");
    }

    /** Lets the worker threads of the screen post their work, then runs it. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of a 50 ms sleep and a main-looper idle, about one second, give the
        // background loads time to finish and their posted callbacks time to run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static List<String> shown(Activity a) {
        RecyclerView rv = a.findViewById(R.id.lv_Products_showCustom);
        // An exact 480 by 4000 measure and layout make the RecyclerView bind a child for every row
        // of these small lists; without it getChildCount could be zero.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        // A hidden list means the empty or no-result text is showing instead, which is reported as
        // no names.
        if (rv.getVisibility() != View.VISIBLE) return names;
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.txt_Model_product_name)).getText().toString());
        }
        return names;
    }

    /**
     * Depth-first search of the view tree for the first Button whose label equals text; it returns
     * null if there is none, so a caller's click then fails.
     */
    private static Button button(View v, CharSequence text) {
        if (v instanceof Button && text.toString().equals(((Button) v).getText().toString())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Cost, price, description and createDate of the first product with exactly that name, or null
     * if no such product exists.
     */
    private String[] row(String name) {
        try (Cursor c = db.getReadableDatabase().rawQuery("select productCost, productPrice, description, createDate"
                + " from products where productName=?", new String[]{name})) {
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)} : null;
        }
    }

    private ListOfProducts openList() throws InterruptedException {
        ListOfProducts a = Robolectric.buildActivity(ListOfProducts.class).setup().get();
        settle();
        return a;
    }

    @Test
    public void listSearchAndEveryOrder() throws Exception {
        fourProducts();
        ListOfProducts a = openList();
        // The default order is by name with uppercase before lowercase, so apple comes last.
        assertEquals(Arrays.asList("Cup", "Desk", "Pen", "apple"), shown(a));

        MaterialSearchView search = a.findViewById(R.id.materialSearch_Products_search_view);
        search.showSearch();
        // Matching ignores case: "E" keeps Desk, Pen and apple, drops Cup, and keeps the default
        // order.
        search.setQuery("E", false);
        assertEquals(Arrays.asList("Desk", "Pen", "apple"), shown(a));
        // With no match, the no-result message string is shown.
        search.setQuery("zz", false);
        assertEquals(a.getText(R.string.noCutomeSearch), ((TextView) a.findViewById(R.id.tv_Products_showText)).getText());
        search.closeSearch();

        // the search opened and left empty survives leaving the screen and coming back
        ActivityController<ListOfProducts> again = Robolectric.buildActivity(ListOfProducts.class).setup();
        settle();
        ((MaterialSearchView) again.get().findViewById(R.id.materialSearch_Products_search_view)).showSearch();
        again.pause().resume();
        settle();
        assertEquals(4, shown(again.get()).size());

        // Expected rows for dialog choices 0 to 9, in pairs: name ascending and descending, id
        // descending and ascending, createDate newest and oldest, price high and low, cost high
        // and low. Price order Cup 40, Pen 12, apple 8, Desk 3 is numeric; as text, "8" would come
        // first.
        String[][] expected = {{"Cup", "Desk", "Pen", "apple"}, {"apple", "Pen", "Desk", "Cup"}, {"Cup", "apple", "Desk", "Pen"},
                {"Pen", "Desk", "apple", "Cup"}, {"Cup", "Desk", "apple", "Pen"}, {"Pen", "apple", "Desk", "Cup"},
                {"Cup", "Pen", "apple", "Desk"}, {"Desk", "apple", "Pen", "Cup"}, {"Cup", "apple", "Pen", "Desk"},
                {"Desk", "Pen", "apple", "Cup"}};
        for (int which = 0; which < 10; which++) {
            // Each round opens the order dialog from the title, clicks choice which, then waits
            // for the reload.
            a.findViewById(R.id.const_list_products_name_title).performClick();
            ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            choices.performItemClick(choices, which, which);
            settle();
            assertEquals("order " + (which + 1), Arrays.asList(expected[which]), shown(a));
        }
        // one divider however often the list was shown
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.lv_Products_showCustom)).getItemDecorationCount());

        // a search kept open shows on return the rows as they are now: Pen was deleted elsewhere
        search = again.get().findViewById(R.id.materialSearch_Products_search_view);
        search.showSearch();
        settle();
        search.setQuery("e", false);
        // Deletes Pen directly in the database while the query "e" is still open on the second
        // screen.
        db.getWritableDatabase().delete("products", "productName = ?", new String[]{"Pen"});
        again.pause().resume();
        settle();
        // After resume the search is run on the current rows, so only Desk and apple remain.
        assertEquals(Arrays.asList("Desk", "apple"), shown(again.get()));
    }

    @Test
    public void productsKeptWhenAnOlderDatabaseIsUpgraded() throws Exception {
        fourProducts();
        // Stamps the file with the older schema version 10 and closes it, so the next open through
        // the list runs the helper's upgrade; all four products must still show.
        db.getWritableDatabase().setVersion(10);
        db.close();
        assertEquals(4, shown(openList()).size());
        // Clears the static backupWarningPending flag so its state after this upgrade does not
        // carry into later tests.
        DatabaseHelper.backupWarningPending = false;
    }

    @Test
    public void addProductsFromTheList() throws Exception {
        ActivityController<ListOfProducts> screen = Robolectric.buildActivity(ListOfProducts.class).setup();
        ListOfProducts list = screen.get();
        settle();
        assertEquals(list.getText(R.string.noneProducts), ((TextView) list.findViewById(R.id.tv_Products_showText)).getText());
        // Name, cost, price and description for each product; Lamp has no cost and Desk has no
        // description.
        String[][] input = {{"Pen", "1500", "2000", "blue"}, {"Desk", "80", "120", ""}, {"Lamp", "", "25", "desk lamp"}};
        for (String[] p : input) {
            // The floating button starts AddProducts. The list is paused and stopped, then
            // restarted, handed RESULT_OK for that intent and resumed, after which it must show
            // the new row.
            list.onClickFloat(null);
            Intent intent = shadowOf(list).getNextStartedActivity();
            screen.pause().stop();
            AddProducts add = Robolectric.buildActivity(AddProducts.class, intent).setup().get();
            type(add, R.id.ed_AddProducts_name, p[0]);
            type(add, R.id.ed_AddProducts_cost, p[1]);
            type(add, R.id.ed_AddProducts_price, p[2]);
            type(add, R.id.ed_AddProducts_info, p[3]);
            // The Save button is found by its label anywhere in the window.
            button(add.getWindow().getDecorView(), "Save").performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
            screen.restart();
            shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
            screen.resume();
            settle();
        }
        // Names come back in the default order; an empty cost is stored as "0", and createDate is
        // filled in as yyyy-MM-dd.
        assertEquals(Arrays.asList("Desk", "Lamp", "Pen"), shown(list));
        assertEquals(Arrays.asList("1500", "2000", "blue"), Arrays.asList(row("Pen")).subList(0, 3));
        assertEquals("0", row("Lamp")[0]);
        assertTrue(row("Desk")[3].matches("\\d{4}-\\d\\d-\\d\\d"));
    }

    @Test
    public void emptyNameIsRefused() {
        AddProducts add = Robolectric.buildActivity(AddProducts.class).setup().get();
        // Only a price is given, so Save must set an error on the name field and insert nothing.
        type(add, R.id.ed_AddProducts_price, "10");
        button(add.getWindow().getDecorView(), "Save").performClick();
        assertNotNull(((TextView) add.findViewById(R.id.ed_AddProducts_name)).getError());
        assertEquals(0, db.countRows("products", "id"));
    }

    @Test
    public void editAndDeleteFromTheList() throws Exception {
        fourProducts();
        // whole-number amounts on screen: the form still gets the stored cost
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("formatCurrency", "1").commit();
        // Stores a fractional cost of 7.4 for Pen, which a whole-number display cannot show
        // exactly; the save below must keep 7.4.
        db.getWritableDatabase().execSQL("update products set productCost = ? where productName = ?", new Object[]{"7.4", "Pen"});
        ListOfProducts list = openList();
        RecyclerView rv = list.findViewById(R.id.lv_Products_showCustom);
        // Lays out the rows; child 2 is Pen, third in the name order Cup, Desk, Pen, apple.
        shown(list);
        rv.getChildAt(2).performClick(); // Pen
        EditProducts edit = Robolectric.buildActivity(EditProducts.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Pen", ((TextView) edit.findViewById(R.id.ed_EditProducts_name)).getText().toString());
        type(edit, R.id.ed_EditProducts_name, "Pencil");
        type(edit, R.id.ed_EditProducts_price, "1250");
        button(edit.getWindow().getDecorView(), "Save").performClick();
        // Renaming keeps cost 7.4, description d and createDate 2024-01-01, takes the new price
        // 1250, and leaves no row named Pen.
        String[] pencil = row("Pencil");
        assertEquals(7.4, Double.parseDouble(pencil[0]), 0);
        assertEquals(Arrays.asList("1250", "d", "2024-01-01"), Arrays.asList(pencil).subList(1, 4));
        assertNull(row("Pen"));

        // Reopens the edit screen with the same intent; delete asks for confirmation first, the
        // positive button confirms, and the main looper is then idled.
        edit = Robolectric.buildActivity(EditProducts.class, edit.getIntent()).setup().get();
        edit.onClickDelete(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(row("Pencil"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Sets the static BaseActivity.amountMode to 2 so the tests that follow start with that
        // value.
        BaseActivity.amountMode = 2;
    }

    @Test
    public void pickProductsWithQuantities() throws Exception {
        fourProducts();
        // Minimal creditor, customer and contract rows, each with id 1 to match the ids in the
        // extras, so AddAmount opens on that contract.
        db.insertRow("creditor", new String[]{"name_Creditor"}, new String[]{"Main"});
        db.insertRow("custom", new String[]{"name"}, new String[]{"Ali"});
        db.insertRow("contracts", new String[]{"nameContracts", "monthlyInstallment", "idCreditor", "idCustom"}, new String[]{"C", "100", "1", "1"});
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddAmount.class);
        i.putExtra("iid", 1);
        i.putExtra("iName", "Ali");
        i.putExtra("iContractsArchive", "false");
        i.putExtra("iIdCreditor", 1);
        i.putExtra("isSelectedIdContracts", 1);
        AddAmount a = Robolectric.buildActivity(AddAmount.class, i).setup().get();
        // Picks the plus operation, then opens the picker through the button labelled with the
        // products string.
        a.findViewById(R.id.rb_Operation_plus).performClick();
        button(a.getWindow().getDecorView(), a.getText(R.string.products)).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // before the list is there: nothing picked yet
        settle();
        ListView lv = picker.findViewById(R.id.lv_list_products);
        // After settling, the picker lists all four products.
        assertEquals(4, lv.getAdapter().getCount());
        ((TextView) picker.findViewById(R.id.ed_list_products)).setText("e");
        assertEquals(3, lv.getAdapter().getCount()); // Desk, Pen, apple
        // Rows are rebound after each tap, as the list does on notifyDataSetChanged.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.checkbox_model_products).performClick();
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.plus_model_products).performClick();
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.checkbox_model_products).performClick();
        lv.getAdapter().getView(0, null, lv);
        // The total price is 2 × 12 for Pen plus 3 for Desk, which is 27, shown with two decimals.
        assertEquals("27.00", ((TextView) picker.findViewById(R.id.tv_list_products_totalPrice)).getText().toString());
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Confirming writes one line per pick with its quantity, the cost 2 × 7 + 2 = 16 and the
        // amount 27 as whole numbers.
        assertEquals("- (2) Pen.\n- (1) Desk.\n", ((TextView) a.findViewById(R.id.ed_Operation_info)).getText().toString());
        assertEquals("16", ((TextView) a.findViewById(R.id.ed_Operation_amountCost)).getText().toString());
        assertEquals("27", ((TextView) a.findViewById(R.id.ed_Operation_amount_plus)).getText().toString());
    }
}
