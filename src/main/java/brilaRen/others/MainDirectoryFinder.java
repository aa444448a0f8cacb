/*
 * Looks up the directory configured for a parser type under the key "<type>.mainDirectory" in a
 * properties file at a fixed path, reading the file again on every call. A missing file or key
 * (trim on null throws) prints a notice and returns "C:/".
 */
package brilaRen.others;

import java.io.FileInputStream;
import java.util.Properties;

public class MainDirectoryFinder {
    
    
    public String getMainDirectory(String parserType){
        String mainDirectory="";
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream("c:/parameters.properties")) {
            
             properties.load(in);
             
             mainDirectory=properties.getProperty(parserType+".mainDirectory").trim();
       
        } catch (Exception e) {
           
            mainDirectory="C:/";
            System.out.println("Main directory not found");
        }
        return mainDirectory;
    }
    
}
