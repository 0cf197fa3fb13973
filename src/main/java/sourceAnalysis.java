/*
 * Command-line entry point: reads a Java source file, tokenizes it, collects the fields declared
 * directly in the class body, and writes the source instrumented by generateDebugCode, with the
 * running flag on, to a second path. analysisVars walks the tokens while tracking brace depth. At
 * depth 1 it finds where a declaration starts and skips method headers so their bodies fall
 * deeper. It then reads modifiers, type, array brackets and each comma-separated name up to the
 * semicolon.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

class sourceAnalysis{
    public static void main(String[] arg){
        try{
            // arg[0] is the source path and arg[1] the output path; a missing argument throws and
            // is printed here.
            new sourceAnalysis(arg[0], arg[1]);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public sourceAnalysis(String file_name, String dest_name){
        tokenManager tm = new tokenManager(getFileString(file_name));
        
        System.out.println("------------ vars ------------");
        
        varInfoManager vim = analysisVars(tm);
        generateDebugCode gdc = new generateDebugCode();
        
        gdc.saveFile(dest_name, gdc.generate(tm, vim, true));
    }

    private String getFileString(String file_name){
        try{
            File f = new File(file_name);
            FileReader filereader = new FileReader(f);
            BufferedReader bufferedreader = new BufferedReader(filereader);
            String s = "";
            String line = "";
            while((line = bufferedreader.readLine()) != null){
                // readLine drops line endings, so one is added back; tokenManager ends // comments
                // at \n and would otherwise swallow the rest of the file.
                s += line + "\n";
            }
            bufferedreader.close();
            filereader.close();
            return s;
        }catch(Exception e){
            e.printStackTrace();
        }
        // A read failure yields an empty string, hence no tokens and no fields.
        return "";
    }
    
    private varInfoManager analysisVars(tokenManager tm){
        //init var_info_list
        varInfoManager vim = new varInfoManager();
        
        //default values
        String access_level = null;
        String final_flag = null;
        String static_flag = null;
        String var_type = null;
        
        int dept = 0;
        for(int i = 0 ; i < tm.getTokenNum() ; i++){
            String s = tm.getToken(i);

            // Modifiers are cleared on every token so those of one declaration are not carried
            // into the next.
            access_level = null;
            final_flag = null;
            static_flag = null;
            
            if(s.equals("{"))
                dept++;
            else if(s.equals("}"))
                dept--;
    
            //if first dept
            if(dept != 1)
                continue;
            
            // A declaration is considered only where an identifier is followed by another
            // identifier or by [, as at private in private int x, or at int in int[] a.
            if(!shouldCheck(tm, i))
                continue;
            
            //**** skip methods ****
            int end_of_method = skipMethod(tm, i);
            // A { before any ; means a method header; i is set just before that brace so the next
            // pass counts it and the body then sits outside depth 1.
            if(end_of_method != i){
                i = end_of_method - 1;
                continue;
            }
            //**** skip methods end ****
            
            //access_level
            while(i < tm.getTokenNum()){
                s = tm.getToken(i);
                if(s.equals("public") || s.equals("private") || s.equals("protected")){
                    access_level = s;
                }else if(s.equals("static")){
                    static_flag = s;
                }else if(s.equals("final")){
                    final_flag = s;
                }else{
                    break;
                }
                i++;
            }
            
            //get var_type
            s = tm.getToken(i);
            var_type = s;
            
            //get var_type_array
            int token_dept = getArrayDimension(tm, ++i);
            for(int r = 0 ; r < token_dept ; r++)
                var_type += "[]";
            
            // Each [ ] pair is two tokens, and brackets after the type and after a name add up, so
            // static int[] a, b[]; gives a as int[] and b as int[][].
            i += token_dept * 2;
            while(i < tm.getTokenNum()){
                //check var_type array dept
                s = tm.getToken(i);
                String var_name = s;
                String var_dept = "";
                i++;
                token_dept = getArrayDimension(tm, i);
                for(int r = 0 ; r < token_dept ; r++)
                    var_dept += "[]";
                i += token_dept * 2;

                vim.addVarInfo(new varInfo(var_name, var_type + var_dept, access_level, (static_flag != null), (final_flag != null)));

                // Skips any initializer, so in int a = f(1, 2), b; the comma inside the call does
                // not split the names.
                i = skipToNextVar(tm, i);
                
                // On ; the declaration is done and the outer loop's i++ moves past it.
                if(tm.getToken(i).equals(";"))
                    break;
                //skip the ","
                i++;
            }
        }

        return vim;
    }
    
    //check token sequence
    private boolean shouldCheck(tokenManager tm, int i){
        if(i + 1 >= tm.getTokenNum())
            return false;
        if(tm.getTokenType(i) == tokenManager.TOKEN_IDENTIFY && tm.getTokenType(i+1) == tokenManager.TOKEN_IDENTIFY)
            return true;
        else if(tm.getTokenType(i) == tokenManager.TOKEN_IDENTIFY && tm.getToken(i+1).equals("["))
            return true;
        else
            return false;
    }

    /**
     * Counts consecutive [ ] pairs from i: for [ ] [ ] x it stops at x, four tokens on, and
     * returns 2.
     */
    private int getArrayDimension(tokenManager tm, int i){
        for(int k = i ; k < tm.getTokenNum() ; k+=2){
            //check token
            if(!tm.getToken(k).equals("[") || !tm.getToken(k+1).equals("]"))
                return (k-i)/2;
        }
        return 0;
    }
    
    /**
     * Returns start if ; comes first, the index of { if that comes first, and -1 if neither
     * appears.
     */
    private int skipMethod(tokenManager tm, int start){
        for(int k = start ; k < tm.getTokenNum() ; k++){
            if(tm.getToken(k).equals(";"))
                return start;
            else if(tm.getToken(k).equals("{"))
                return k;
        }
        return -1;
    }

    /**
     * Returns the index of ; at any parenthesis depth or of , at depth 0; returns start if neither
     * appears.
     */
    private int skipToNextVar(tokenManager tm, int start){
        int dept = 0;
        for(int k = start ; k < tm.getTokenNum() ; k++){
            if(tm.getToken(k).equals(";"))
                return k;
            else if(tm.getToken(k).equals("("))
                dept++;

            if(tm.getToken(k).equals(")"))
                dept--;

            if(dept == 0){
                if(tm.getToken(k).equals(","))
                    return k;
            }
        }
        return start;
    }
}
