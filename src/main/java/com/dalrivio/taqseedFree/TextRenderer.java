/*
 * Builds iText PdfPCell objects for PDF output, each with a font picked per string by selectFont
 * and a fixed mix of padding, leading, alignment and border. The Context constructor fills static
 * fields that every instance shares: six font sizes from the print-or-show setting, three colors
 * from app resources and three BaseFonts from font files. The cell builders only read those
 * statics, so a renderer made with the no-argument constructor works only after some Context-built
 * instance has run; before that the fonts are null and the sizes are 0. createTitleRow nests two
 * builder cells inside a one-column table.
 */
package com.dalrivio.taqseedFree;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.itextpdf.text.pdf.languages.LanguageProcessor;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Within this class, the only BaseActivity member used is detectTextType, which selectFont calls
 * statically.
 */
public class TextRenderer extends BaseActivity {
    Context context;
    /**
     * Filled by the Context constructor from the print-or-show setting; because they are static,
     * the most recently constructed instance sets them for all instances.
     */
    public static float fontSizeXLarge,fontSizeLarge, fontSizeMedium, fontSizeNormal, fontSizeSmall, fontSizeTiny ;
    public static BaseColor colorAccent,colorPrimary,colorRed;
    public static final BaseColor colorGreen = new BaseColor(76, 175, 80, 255);
    public static final BaseColor colorGrey = new BaseColor(216, 216, 213, 255);

    /**
     * These stay null until a Context constructor loads them; a failed load leaves the remaining
     * ones null or at their earlier values.
     */
    public static BaseFont fontUtf8, fontIdentityH,fontArial; // Static fonts to be reused

    // Constructor: Initialize reusable resources here
    public TextRenderer(Context context) {
        this.context = context;
        // Each resource color is resolved to a packed ARGB int and wrapped in an iText BaseColor;
        // the fields are static, so a later instance replaces them.
        int colorRes = ContextCompat.getColor(context, R.color.colorAccent);
        colorAccent = new BaseColor(colorRes);
        colorRes = ContextCompat.getColor(context, R.color.colorPrimary);
        colorPrimary = new BaseColor(colorRes);
        colorRes = ContextCompat.getColor(context, R.color.red);
        colorRed = new BaseColor(colorRes);
        // Only "0", "1" and "2" are handled; any other value leaves the static sizes as they were,
        // which is 0 if they were never set. Moving from "0" down to "2" shrinks the larger sizes:
        // Normal is 14 for "0" and 13 for "1" and "2", while Tiny is 10.5 in all three.
        switch (SettingsPrefs.getPrintOrShow(context)) {
            case "0":
                fontSizeXLarge=21;
                fontSizeLarge =18;
                fontSizeMedium = 16f;
                fontSizeNormal = 14f;
                fontSizeSmall = 12.5f;
                fontSizeTiny = 10.5f;
                break;
            case "1":
                fontSizeXLarge=20;
                fontSizeLarge =17;
                fontSizeMedium = 15f;
                fontSizeNormal = 13f;
                fontSizeSmall = 12f;
                fontSizeTiny = 10.5f;
                break;
            case "2":
                fontSizeXLarge=17;
                fontSizeLarge =16;
                fontSizeMedium = 14f;
                fontSizeNormal = 13f;
                fontSizeSmall = 11f;
                fontSizeTiny = 10.5f;
                break;

        }
        Log.d("bigFont", fontSizeXLarge+"");

        try {
            // Both fonts come from the same file and differ only in encoding, and embedding is on
            // so the PDF carries the glyphs. If one call throws, the calls after it are skipped
            // and the exception is only printed.
            fontUtf8 = BaseFont.createFont(CustomTypefaceSpan.fontPath, "UTF-8", true);
            fontIdentityH = BaseFont.createFont(CustomTypefaceSpan.fontPath, BaseFont.IDENTITY_H, true);
            fontArial = BaseFont.createFont("res/font/arial.ttf", BaseFont.IDENTITY_H, true);

        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets nothing; an instance made this way relies on statics already filled by the Context
     * constructor.
     */
    public TextRenderer() {
    }

    // Method to create PdfPCell with title and value, supporting search text font selection
    public PdfPCell createTitledText(String title, float fontSize, int style, BaseColor color, String value) {
        // Only the title's font depends on its text; the value always uses Arial at 1.5 points
        // smaller, so a size of 14 gives 12.5.
        Font fontTitle = selectFont(title, fontSize, style, color);
        Font fontValue = new Font(fontArial, fontSize-1.5f, style, color);

        Phrase titleP = new Phrase(title, fontTitle);
        Phrase valueP = new Phrase(value, fontValue);
        Paragraph p = new Paragraph(titleP);
        // The two spaces take the paragraph's font, which the paragraph copies from the title
        // phrase.
        p.add("  "); // Add a space between title and value
        p.add(new Phrase(valueP));

        PdfPCell cell = new PdfPCell(p);
        // No padding and no border, so the title and value sit flush in whatever table the caller
        // adds the cell to.
        cell.setPadding(0);
        cell.setLeading(1.2f, 1.2f);
        cell.setBorder(0);
        return cell;
    }

    // Method to create a centered text PdfPCell
    public PdfPCell createCenteredText(String text, float fontSize, int style, BaseColor color) {
        Font font = selectFont(text, fontSize, style, color);
        Phrase phrase = new Phrase(text, font);

        PdfPCell cell = new PdfPCell(phrase);
        cell.setPadding(11);  // Padding
        cell.setLeading(1.2f, 1.2f);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorder(0);
        return cell;
    }

    public PdfPCell createPaddedText(String text, float fontSize, int style, BaseColor color) {
        Font font = selectFont(text, fontSize, style, color);
        Phrase phrase = new Phrase(text, font);

        PdfPCell cell = new PdfPCell(phrase);
        // Alignment is left undefined, and the border is removed. All four paddings end at 3,
        // because setPadding overrides the bottom value set just before it.
        cell.setVerticalAlignment(Element.ALIGN_UNDEFINED);
        cell.setHorizontalAlignment(Element.ALIGN_UNDEFINED);
        cell.setPaddingBottom(3);
        cell.setPadding(3);
        cell.setLeading(1.2f, 1.2f);
        cell.setBorder(0);
        return cell;
    }


    // Method to create a centered text PdfPCell for Card
    public PdfPCell createCardText(String text, float fontSize, int style, BaseColor color) {
        Font font = selectFont(text, fontSize, style, color);
        Phrase phrase = new Phrase(text, font);
        // Unlike most builders here, this one keeps the default cell border and adds a light grey
        // fill.
        BaseColor backgroundColor = new BaseColor(239, 238, 238, 255);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBackgroundColor(backgroundColor);
        cell.setPadding(11);  // Padding
        cell.setLeading(1.2f, 1.2f);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    public PdfPCell createBadgeText(String text, float fontSize, int style, BaseColor color) {
        Font font = selectFont(text, fontSize, style, color);
        // The paragraph is added with addElement, so iText lays out the cell in composite mode. In
        // that mode the paragraph's own center alignment and leading govern the text, not the
        // cell's horizontal alignment and leading settings.
        Paragraph paragraph = new Paragraph(text, font);
        paragraph.setAlignment(Element.ALIGN_CENTER);
        paragraph.setMultipliedLeading(1);
        PdfPCell cell = new PdfPCell();
        cell.addElement(paragraph);
        // The 35-point minimum keeps short badges the same height; longer text can still make the
        // cell taller.
        cell.setMinimumHeight(35);
        cell.setBackgroundColor(colorGrey); // Background color
        cell.setPadding(6);
        cell.setLeading(1.2f, 1.2f);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;

    }


    // Method to create a basic PdfPCell with centered text
    public PdfPCell createPlainText(String text, float fontSize, int style, BaseColor color) {
        Font font = selectFont(text, fontSize, style, color);
        Phrase p = new Phrase(text, font);

        // Same layout as createCenteredText, except that the default border stays.
        PdfPCell cell = new PdfPCell(p);
        cell.setPadding(11);  // Padding
        cell.setLeading(1.2f, 1.2f);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);

        return cell;
    }


    // Method to create a PdfPCell with undefined alignment
    public PdfPCell createRightText(String text, float fontSize, int style, BaseColor color) {
        Font font = selectFont(text, fontSize, style, color);
        Phrase p = new Phrase(text, font);

        PdfPCell cell = new PdfPCell(p);
        // Only the bottom padding is changed to 5, and the other sides keep the cell default. Both
        // alignments stay undefined.
        cell.setPaddingBottom(5);
        cell.setLeading(1.2f, 1.2f);
        cell.setVerticalAlignment(Element.ALIGN_UNDEFINED);
        cell.setHorizontalAlignment(Element.ALIGN_UNDEFINED);
        cell.setBorder(0);

        return cell;
    }


    // Method to create a table with a title row and text row
    public PdfPCell createTitleRow(String title, String desc, float fontSize, int style, BaseColor titleColor, BaseColor descColor) {
        // One column, so the title and description stack vertically. The run direction follows the
        // device's default locale, giving right-to-left rows for locales such as Arabic.
        PdfPTable table = new PdfPTable(1);
        table.setTotalWidth(500);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        boolean isRTL = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        table.setRunDirection((isRTL) ? PdfWriter.RUN_DIRECTION_RTL : PdfWriter.RUN_DIRECTION_LTR);

        // Both rows get the same size and style. The title has padding 2 and the description
        // padding 11; both are centered and borderless.
        table.addCell(createSmallText(title, fontSize, style, titleColor, Element.ALIGN_CENTER));
        table.addCell(createAlignedText(desc, fontSize, style, descColor, Element.ALIGN_CENTER));
        PdfPCell cell = new PdfPCell(table);
        cell.setLeading(1.2f, 1.2f);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    // Method to create a centered text PdfPCell for label
    public PdfPCell createLabelText(String text, float fontSize, int style, BaseColor color) {
        Font font = selectFont(text, fontSize, style, color);
        Phrase phrase = new Phrase(text, font);

        // Builds the same cell as createPlainText: padding 11, centered, default border.
        PdfPCell cell = new PdfPCell(phrase);
        cell.setPadding(11);  // Padding
        cell.setLeading(1.2f, 1.2f);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }


    // Method to create a PdfPCell with the given horizontal alignment
    public PdfPCell createAlignedText(String text, float fontSize, int style, BaseColor color, int align) {
        // Like createCenteredText, but the caller picks the horizontal alignment by passing one of
        // iText's Element.ALIGN_ constants.
        Font font = selectFont(text, fontSize, style, color);
        Phrase phrase = new Phrase(text, font);

        PdfPCell cell = new PdfPCell(phrase);
        cell.setPadding(11);  // Padding
        cell.setLeading(1.2f, 1.2f);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        cell.setHorizontalAlignment(align);
        cell.setBorder(0);
        return cell;
    }

    // Method to create a Small text PdfPCell
    public PdfPCell createSmallText(String text, float fontSize, int style, BaseColor color, int align) {
        Font font = selectFont(text, fontSize, style, color);
        Phrase phrase = new Phrase(text, font);

        // Padding 2 instead of 11 keeps these cells compact; createTitleRow uses one for its title
        // row.
        PdfPCell cell = new PdfPCell(phrase);
        cell.setPadding(2);  // Padding
        cell.setLeading(1.2f, 1.2f);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        cell.setHorizontalAlignment(align);
        cell.setBorder(0);
        return cell;
    }


    // Helper method to reshape Arabic text if it contains Arabic characters
    public String reshapeArabic(LanguageProcessor ac, String text) {
        // Matches any character in the Arabic, Arabic Supplement, Hebrew or Arabic Presentation
        // Forms-B blocks. One match anywhere sends the whole string to ac.process; otherwise the text
        // returns unchanged. A null text throws.
        Pattern pattern = Pattern.compile("[\u0600-\u06FF\u0750-\u077F\u0590-\u05FF\uFE70-\uFEFF]");
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            text = ac.process(text);
        }
        return text;
    }

    // Helper method to reshape Arabic text if it contains Arabic characters
    public String reshapeArabicText(LanguageProcessor ac, String text) {
        // Same check and result as reshapeArabic, so Hebrew-only text also goes to ac.process.
        Pattern pattern = Pattern.compile("[\u0600-\u06FF\u0750-\u077F\u0590-\u05FF\uFE70-\uFEFF]");
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            text = ac.process(text);
        }
        return text;
    }

    public Font selectFont(String text, float fontSize, int style, BaseColor color) {
        Font font;
        // detectTextType decides the font. A result of 1 picks fontUtf8 and 2 picks fontIdentityH,
        // both built from the same font file, and any other value falls back to Arial. Size, style
        // and color pass through unchanged, so every builder above gets its font this way.
        int type = BaseActivity.detectTextType(text);
        if (type == 1) { // English
            font = new Font(fontUtf8, fontSize, style, color);
        } else if (type == 2) { // Arabic
            font = new Font(fontIdentityH, fontSize, style, color);
        } else { // Mixed or Unknown – use a compatible font
            font = new Font(fontArial, fontSize, style, color);
        }
        return font;

    }



}
