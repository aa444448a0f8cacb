/*
 * Tests whole-file readers and a logger: FileSplitter on plain and gzip text, ExcelReader on xls
 * and xlsx files built with Apache POI, and FileLogger's time-stamped lines. The excel helper
 * builds the same two-sheet workbook in either format, so one expected list checks both
 * readAllLines results. readAllLines_XXL is then compared on the xlsx file.
 */
package brilaRen.fileIO;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import brilaRen.time.TimeStamp1;

class FileReadersTest {

    @TempDir
    Path dir;

    @Test
    void fileSplitterReadsWholeFiles() throws Exception {
        File f = dir.resolve("s.txt").toFile();
        // The mixed line endings matter: parse_ASCII splits on "\n" only and keeps the "\r" in
        // "a,b\r", while parse_ASCII_BIG drops it. The regex form splits on commas and any
        // whitespace, so it yields a, b, c.
        Files.writeString(f.toPath(), "a,b\r\nc\n");
        FileSplitter splitter = new FileSplitter();
        assertArrayEquals(new String[]{"a,b\r", "c"}, splitter.parse_ASCII(f));
        assertArrayEquals(new String[]{"a", "b", "c"}, splitter.parse_ASCII(f, "[,\\s]+"));
        assertEquals(List.of("a,b", "c"), splitter.parse_ASCII_BIG(f));
        // A missing file gives an empty list, not an exception.
        assertTrue(splitter.parse_ASCII_BIG(dir.resolve("missing").toFile()).isEmpty());
        File gz = dir.resolve("s.gz").toFile();
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
            out.write("x\ny\n".getBytes());
        }
        assertEquals(List.of("x", "y"), splitter.parse_ASCII_ZIP(gz));
    }

    /**
     * Row 0 has cells 0 and 2 with column 1 left empty. Row 1 is blank, and row 2 holds a date,
     * the number 7 and a formula. A second sheet holds one cell. The workbook is closed after
     * writing, and the path is returned.
     */
    static String excel(Workbook wb, File f) throws Exception {
        Sheet sheet = wb.createSheet("one");
        Row r0 = sheet.createRow(0);
        r0.createCell(0).setCellValue("site");
        r0.createCell(2).setCellValue(12.5);
        sheet.createRow(1).createCell(0).setBlank(); // a blank row is left out
        Row r2 = sheet.createRow(2);
        CellStyle date = wb.createCellStyle();
        date.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("dd/mm/yy"));
        r2.createCell(0).setCellValue(LocalDate.of(2024, 3, 5));
        r2.getCell(0).setCellStyle(date);
        r2.createCell(1).setCellValue(7);
        r2.createCell(2).setCellFormula("B3*2");
        wb.getCreationHelper().createFormulaEvaluator().evaluateAll(); // caches 14, as Excel does
        wb.createSheet("two").createRow(0).createCell(0).setCellValue("second");
        try (FileOutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        wb.close();
        return f.getPath();
    }

    @Test
    void excelReaderReadsFirstSheetOfXlsAndXlsx() throws Exception {
        ExcelReader reader = new ExcelReader();
        // readAllLines reads only the first sheet. It joins cells with ';' and keeps the empty
        // middle cell as an empty field, which gives "site;;12.5". It writes the date in ISO form
        // and the formula as its cached value 7*2 = 14.
        List<String> expected = List.of("site;;12.5", "2024-03-05;7;14");
        assertEquals(expected, reader.readAllLines(excel(new HSSFWorkbook(), dir.resolve("a.xls").toFile())));
        String xlsx = excel(new XSSFWorkbook(), dir.resolve("a.xlsx").toFile());
        assertEquals(expected, reader.readAllLines(xlsx));
        // every sheet, blank cells skipped, dates in the cell's own format
        assertEquals(List.of("site;12.5", "05/03/24;7;14", "second"), reader.readAllLines_XXL(xlsx));
        String csv = Files.writeString(dir.resolve("a.csv"), "a;b\n").toString();
        // A .csv path is rejected with IllegalArgumentException instead of being read.
        assertThrows(IllegalArgumentException.class, () -> reader.readAllLines(csv));
        // readAllLines_XXL returns an empty list for the xls workbook, not the rows that
        // readAllLines returned for it.
        assertTrue(reader.readAllLines_XXL(dir.resolve("a.xls").toString()).isEmpty());
    }

    @Test
    void fileLoggerWritesStampedLines() throws Exception {
        File f = dir.resolve("log.txt").toFile();
        // The File constructor is used for writing. writeln prefixes a "yyyy-MM-ddTHH:mm:ss;"
        // stamp, and write adds text as it is.
        FileLogger logger = new FileLogger(f);
        logger.writeln("first");
        logger.write("raw\n");
        logger.close();
        // The static append stamps a line onto the closed file. The Greek text checks that it is
        // written as UTF-8, since the file is read back as UTF-8.
        FileLogger.append(f, "Αθήνα");
        List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        assertEquals(3, lines.size());
        Pattern stamped = Pattern.compile("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d;");
        assertTrue(stamped.matcher(lines.get(0)).lookingAt() && lines.get(0).endsWith(";first"), lines.get(0));
        assertEquals("raw", lines.get(1));
        assertTrue(stamped.matcher(lines.get(2)).lookingAt() && lines.get(2).endsWith(";Αθήνα"), lines.get(2));
        // getLastUpdate is compared with today's unformatted stamp from TimeStamp1, so the check
        // can fail if it runs across midnight.
        assertEquals(new TimeStamp1().getTodayUnformated(), logger.getLastUpdate());
        new FileLogger(f.getPath()).close(); // the plain constructor starts the file anew
        assertEquals(0, f.length());
    }
}
