package com.renvivan.code.scanner.util;

import com.renvivan.code.scanner.entity.History1Model;

import java.util.ArrayList;

import jxl.k.a_2;
import jxl.k.b_2;
import jxl.k.c_2;
import jxl.write.WriteException;
import jxl.write.d_2;

public class ExcelExporter {

    private static jxl.write.i createHeaderFormat() throws WriteException {
        jxl.write.j font = new jxl.write.j(jxl.write.j.p, 10);
        jxl.k.e_2 colour = jxl.k.e_2.d;
        font.x(colour);
        jxl.write.i format = new jxl.write.i(font);
        format.T(b_2.b, c_2.e, colour);
        format.R(a_2.d);
        format.U(true);
        return format;
    }

    //表头行格式
    private static jxl.write.i createTitleFormat() throws WriteException {
        jxl.write.j font = new jxl.write.j(jxl.write.j.p, 12);
        jxl.k.e_2 colour = jxl.k.e_2.d;
        font.x(colour);
        jxl.write.i format = new jxl.write.i(font);
        format.T(b_2.b, c_2.e, colour);
        format.V(jxl.k.e_2.m);
        format.R(a_2.d);
        format.U(true);
        return format;
    }

    /**
     * Writes titles in row 0 and one row per item from row 1. An empty list gives a sheet with
     * only the title row. Returns false if any step throws, true otherwise.
     */
    public static boolean exportHistoryToExcel(ArrayList<History1Model> data,String excelPath) {
        jxl.write.m workbook = null;
        try {
            // createFile2 deletes any existing file at this path first, so each export replaces
            // the previous file.
            workbook = jxl.i.a(FileUtils.createFile2(excelPath));

            jxl.write.l sheet = workbook.f("Sheet1", 0);
            jxl.write.i titleFormat = createTitleFormat();
            sheet.a(new d_2(0, 0, "扫描时间", titleFormat));
            sheet.a(new d_2(1, 0, "识别内容", titleFormat));

            jxl.write.i dataFormat = createHeaderFormat();
            for (int i = 0; i < data.size(); i++) {
                History1Model item = data.get(i);
                // The row index is i+1 because row 0 holds the titles.
                sheet.a(new d_2(0, i+1, item.getTime(), dataFormat));
                sheet.a(new d_2(1, i+1, item.getContent(), dataFormat));
            }
            workbook.g();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing runs whether or not writing succeeded. A failure while closing is only
            // printed and does not change the result.
            if (workbook != null) {
                try {
                    workbook.e();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

}
