/*
 * Writes scan history into a new single-sheet Excel workbook with jxl. A bold grey title row holds
 * two column headings, and each History1Model becomes one row below it with its time and content.
 * Two format builders supply the cell styles. The target file is deleted and recreated before
 * writing, so any old export at that path is replaced.
 */
package com.renvivan.code.scanner.util;

import com.renvivan.code.scanner.entity.History1Model;

import java.util.ArrayList;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelExporter {

    /**
     * Despite its name, this bordered, centred, wrapping 10 pt style is used for the data rows,
     * not the heading row.
     */
    private static WritableCellFormat createHeaderFormat() throws WriteException {
        WritableFont font = new WritableFont(WritableFont.ARIAL, 10);
        Colour colour = Colour.BLACK;
        font.setColour(colour);
        WritableCellFormat format = new WritableCellFormat(font);
        format.setBorder(Border.ALL, BorderLineStyle.THIN, colour);
        format.setAlignment(Alignment.CENTRE);
        format.setWrap(true);
        return format;
    }

    //表头行格式
    private static WritableCellFormat createTitleFormat() throws WriteException {
        WritableFont font = new WritableFont(WritableFont.ARIAL, 12);
        Colour colour = Colour.BLACK;
        font.setColour(colour);
        WritableCellFormat format = new WritableCellFormat(font);
        format.setBorder(Border.ALL, BorderLineStyle.THIN, colour);
        format.setBackground(Colour.GRAY_25);
        format.setAlignment(Alignment.CENTRE);
        format.setWrap(true);
        return format;
    }

    /**
     * Returns false if any step throws; an empty list still produces a file holding only the title
     * row.
     */
    public static boolean exportHistoryToExcel(ArrayList<History1Model> data,String excelPath) {
        WritableWorkbook workbook = null;
        try {
            // createFile2 removes any existing file first, so jxl always starts from an empty
            // file.
            workbook = Workbook.createWorkbook(FileUtils.createFile2(excelPath));

            WritableSheet sheet = workbook.createSheet("Sheet1", 0);
            WritableCellFormat titleFormat = createTitleFormat();
            sheet.addCell(new Label(0, 0, "扫描时间", titleFormat));
            sheet.addCell(new Label(1, 0, "识别内容", titleFormat));

            WritableCellFormat dataFormat = createHeaderFormat();
            // Row index is i+1 because row 0 holds the titles; for example, the third item (i=2)
            // lands in row 3.
            for (int i = 0; i < data.size(); i++) {
                History1Model item = data.get(i);
                sheet.addCell(new Label(0, i+1, item.getTime(), dataFormat));
                sheet.addCell(new Label(1, i+1, item.getContent(), dataFormat));
            }
            // write() must come before close(); closing without writing leaves no sheet data in
            // the file.
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when no exception escaped the try block.
        return true;
    }

}
