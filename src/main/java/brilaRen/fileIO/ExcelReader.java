/*
 * Reads a spreadsheet into a list of text lines, one per non-empty row, with cell values joined by
 * ';'. readAllLines loads a whole .xls or .xlsx workbook into memory and reads only its first
 * sheet. It fills gaps between cells with empty fields and writes dates as yyyy-MM-dd.
 * readAllLines_XXL streams every sheet of an .xlsx through the SAX parser that fetchSheetParser
 * builds, whose handler appends rows to the same list. Read errors are printed rather than thrown,
 * and the lines gathered so far are returned.
 */
package brilaRen.fileIO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.eventusermodel.ReadOnlySharedStringsTable;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.eventusermodel.XSSFSheetXMLHandler;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.poi.xssf.usermodel.XSSFComment;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ExcelReader {

	public List<String> readAllLines(String excelFilePath) {
		List<String> res = new ArrayList<String>();
		
		// Raises POI's limit on the size of a single byte array it will allocate, so large
		// workbooks can be opened; the setting is static and holds for every later POI read in the
		// JVM.
		IOUtils.setByteArrayMaxOverride(200_000_000);
		
		try (FileInputStream fis = new FileInputStream(new File(excelFilePath))) {

		    Workbook workbook = null;

			// The extension test is case-sensitive. Any other name throws
			// IllegalArgumentException, which the IOException catch below does not handle, so it
			// reaches the caller.
			if (excelFilePath.endsWith(".xlsx")) {
				workbook = new XSSFWorkbook(fis);
			} else if (excelFilePath.endsWith(".xls")) {
				workbook = new HSSFWorkbook(fis);
			} else {
				throw new IllegalArgumentException("File format not supported: " + excelFilePath);
			}
			
			DataFormatter formatter = new DataFormatter();
			FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

			Sheet firstSheet = workbook.getSheetAt(0);

			for (Row row : firstSheet) {
				if(row!=null) {
					// Rows whose cells are all missing or BLANK get no line, so list indexes don't
					// match sheet row numbers.
					if(!isRowEmpty(row)) {
						// getLastCellNum is one past the last cell index and the loop starts at
						// column 0. So a row with b in B and d in D gives ";b;;d;", which becomes
						// ";b;;d" once the trailing ';' is cut.
						int totalColumns = row.getLastCellNum();
		                StringBuilder rowData = new StringBuilder();

		                for (int colIndex = 0; colIndex < totalColumns; colIndex++) {
		                    Cell cell = row.getCell(colIndex, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
		                    String cellValueAsString;

		                    // Date-formatted numbers are always written as yyyy-MM-dd, whatever
		                    // their display format. Other cells use the text DataFormatter shows, formula
		                    // cells that of their evaluated value.
		                    if (cell.getCellType() == CellType.NUMERIC && DateUtil.isCellDateFormatted(cell)) {
		                        Date date = cell.getDateCellValue();
		                        cellValueAsString = dateFormat.format(date);
		                    } else {
		                        cellValueAsString = formatter.formatCellValue(cell, evaluator);
		                    }

		                    // Cell text is appended as it is, so a ';' inside a cell looks like a
		                    // separator to anything that splits the line.
		                    rowData.append(cellValueAsString);
		                    rowData.append(';');
		                }

						// Remove the last ';' if it exists
						if (rowData.length() > 0) {
							rowData.setLength(rowData.length() - 1);
						}

						res.add(rowData.toString());
					}
				}
			}

			workbook.close();
			workbook=null;
			System.gc();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return res;
	}	
	
	
	public List<String> readAllLines_XXL(String excelFilePath){
	    List<String> res = new ArrayList<>();
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	    DataFormatter formatter = new DataFormatter();

	    try (OPCPackage pkg = OPCPackage.open(new File(excelFilePath))) {
	        XSSFReader reader = new XSSFReader(pkg);
	        StylesTable styles = reader.getStylesTable();
	        ReadOnlySharedStringsTable sharedStrings = new ReadOnlySharedStringsTable(pkg);

			// One parser and one handler serve every sheet, so the rows of all sheets follow each
			// other in res with nothing marking where a sheet starts.
			XMLReader parser = fetchSheetParser(styles, sharedStrings, formatter, dateFormat, res);		
	        // Loop through all sheets in the file
	        XSSFReader.SheetIterator sheets = (XSSFReader.SheetIterator) reader.getSheetsData();
	       
	        while (sheets.hasNext()) {
	            try (InputStream sheetStream = sheets.next()) {
	                InputSource sheetSource = new InputSource(sheetStream);
	                System.out.println("Processing sheet: " + sheets.getSheetName());
	                
	                // Parse the sheet
	                parser.parse(sheetSource);
	            } catch (Exception e) {
	                System.err.println("Error processing sheet: " + e.getMessage());
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	    return res;
	}
	
	
	public XMLReader fetchSheetParser(StylesTable styles, ReadOnlySharedStringsTable sharedStrings, DataFormatter formatter,SimpleDateFormat dateFormat, List<String> res) throws Exception {
	    // Create a new SAXParserFactory that rejects DOCTYPE declarations
	    SAXParserFactory saxFactory = SAXParserFactory.newInstance();
	    saxFactory.setNamespaceAware(true); // XSSFSheetXMLHandler matches elements by namespace
	    // If the SAX implementation lacks this feature, setFeature throws, and readAllLines_XXL
	    // prints the error and returns an empty list.
	    saxFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	    
	    XMLReader parser = saxFactory.newSAXParser().getXMLReader();
	    // The handler only sees cells present in the sheet XML. Unlike readAllLines, a gap between
	    // cells adds no empty field, so later values shift left. Dates arrive as DataFormatter
	    // renders them, not as yyyy-MM-dd.
	    XSSFSheetXMLHandler.SheetContentsHandler sheetHandler = new XSSFSheetXMLHandler.SheetContentsHandler() {
	        StringBuilder rowData = new StringBuilder();
	        // Any cell with non-empty text sets this to false; endRow drops a row where it is
	        // still true, so rows holding only empty cells leave no line.
	        boolean isRowEmpty = true; // Track whether the row is empty

	        @Override
	        public void startRow(int rowNum) {
	            rowData.setLength(0);
	            isRowEmpty = true; // Reset for a new row
	            System.out.println("rowNum="+rowNum);
	        }

	        @Override
	        public void endRow(int rowNum) {
		        if (!isRowEmpty) {
		        	if (rowData.length() > 0) {
		        		rowData.setLength(rowData.length() - 1); // Remove the last ';'
		       		}

		        	res.add(rowData.toString());		                
		        }
	        }

	        @Override
	        public void cell(String cellReference, String formattedValue, XSSFComment comment) {
	            // If the cell has a non-empty value, the row is considered not empty
	            if (formattedValue != null && !formattedValue.isEmpty()) {
	                isRowEmpty = false;
	            }	                  
	            System.out.println(formattedValue);
	            rowData.append(formattedValue).append(';');
	        }

			@Override
			public void headerFooter(String text, boolean isHeader, String tagName) {
				System.out.println("StringBuilder");
			}
	        
	    };	    

	    
	    // The final false asks for formula results rather than formula text.
	    parser.setContentHandler(new XSSFSheetXMLHandler(styles, sharedStrings, sheetHandler, formatter, false));
	    return parser;		    
	}
			 
		

    // Helper method to check if a row is empty
    private static boolean isRowEmpty(Row row) {
        // Only cells from the first to one past the last defined cell are checked. A row with no
        // cells gives -1 for both ends, so the method returns true. A STRING cell holding empty
        // text counts as non-empty.
        for (int c = row.getFirstCellNum(); c < row.getLastCellNum(); c++) {
            Cell cell = row.getCell(c);
            if (cell != null && cell.getCellType() != CellType.BLANK) {
                return false;
            }
        }
        return true;
    }
    
   
    public static void main(String[] args) {
    	try {
            new ExcelReader().readAllLines("C:\\myfiles\\data\\HRSTools\\data\\ΔΕΚ-23\\ΔΕΚ ΚΙΝΗΤΗ.xlsx").stream().forEach(s -> {
            	try {
            		System.out.println(s+"     "+ Double.parseDouble(s.split(";")[5]));
            	} catch(Exception e) {}
            });
            
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}
    }
 }
