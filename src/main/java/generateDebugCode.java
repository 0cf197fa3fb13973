/*
 * Turns the token list back into source text under package debugGames and splices debugWindow
 * calls into a game class. generate walks the tokens once while tracking brace depth. It inserts
 * registration code before the closing brace of initGame, a removeObject call before the closing
 * brace of finalGame, and per-frame sync code right after the opening brace of updateGame. All
 * variable code is built from varInfoManager in its stored order, so addVar, the commit reads and
 * updateVar line up by position. saveFile writes the result out.
 */
import java.io.FileOutputStream;

public class generateDebugCode{
    public String generate(tokenManager tm, varInfoManager vim, boolean runningFlag){
        String res = "package debugGames;\n";
        String init_str = generateDebugInit(vim, runningFlag);
        String update_str = generateDebugUpdate(vim);
        String final_str = "debugWindow.getInstance().removeObject(this);";
        
        //check dept
        int dept = 0;
        // dept is the depth before token i's own brace is counted, so a method's opening brace is
        // seen at 1 and its closing brace at 2. The initGame and finalGame code is added before
        // that brace is appended, so it lands inside the body.
        for(int i = 0 ; i < tm.getTokenNum() ; i++){
            //check final
            if(dept == 2 && isMethodEnd(tm, i, "finalGame"))
                res += final_str;
            
            //check init
            if(dept == 2 && isMethodEnd(tm, i, "initGame"))
                res += init_str;
            
            res += tm.getToken(i);

            // Each token is followed by a newline after {, } or ; and by one space otherwise, so
            // the original layout is not kept.
            if(isEndLine(tm,i))
                res += "\n";
            else
                res += " ";

            //check update
            if(dept == 1 && isUpdateStart(tm,i))
                res += update_str;
            
            // Depth changes only after the update check, so the opening brace of updateGame is
            // still tested at depth 1.
            if(tm.getToken(i).equals("{"))
                dept++;
            if(tm.getToken(i).equals("}"))
                dept--;
        }

        return res;
    }

    /**
     * Walks back from a closing brace, counting { up and } down; the count first reaching 1 marks
     * the matching opening brace, and the nearest identifier before it is compared with
     * methodName. For void initGame ( ) { x = 1 ; }, the scan reaches { at 1, passes ) and (, and
     * lands on initGame. The == tests match because tokenManager stores each mark as the same
     * literal held in its ch_list.
     */
    private boolean isMethodEnd(tokenManager tm, int i, String methodName){
        if(tm.getTokenNum() <= i)
            return false;
        if(!tm.getToken(i).equals("}"))
            return false;
        
        int dept = 0;
        for(int r = i - 1 ; r > 0 ; r--){
            if(tm.getToken(r) == "{"){
                dept++;
            }else if(tm.getToken(r) == "}"){
                dept--;
            }
            if(dept == 1){
                while(r > 0 && tm.getTokenType(r) != tokenManager.TOKEN_IDENTIFY)
                    r--;
                System.out.println(tm.getToken(r));
                if(tm.getToken(r).equals(methodName)){
                    return true;
                }else{
                    return false;
                }
            }
        }
        return false;
    }

    //場所が正しくない場合も一応検出
    private boolean isEndLine(tokenManager tm, int i){
        if(tm.getToken(i).equals("{") || tm.getToken(i).equals("}") || tm.getToken(i).equals(";"))
            return true;
        else
            return false;
    }

    /**
     * Matches only the { of a parameterless updateGame(); indices below 4 are rejected, which
     * keeps i-3 at 1 or above.
     */
    private boolean isUpdateStart(tokenManager tm, int i){
        if(i < 4)
            return false;
        else if(tm.getToken(i-3).equals("updateGame") && tm.getToken(i-2).equals("(") && tm.getToken(i-1).equals(")") && tm.getToken(i).equals("{"))
            return true;
        else
            return false;
    }

    /**
     * When flag is set, the running flag is also turned on at the end of initGame.
     */
    private String generateDebugInit(varInfoManager vim, boolean flag){
        String res = "";
        res += "debugWindow.getInstance().setObject(\"game\",this);\n";
        
        for(int i = 0 ; i < vim.getVarNum() ; i++){
            res += generateDebugVarInit(vim.getVarInfo(i)) + "\n";
        }
        if(flag)
            res += "debugWindow.getInstance().setRunningFlag(true);\n";
        return res;
    }

    /**
     * While the running flag is off, every variable but a final one is reloaded from the window, and
     * updateGame returns before its own body runs. Otherwise current values are pushed. Both passes call
     * iterateVarStart and then follow the addVar order, so values are matched by position.
     */
    private String generateDebugUpdate(varInfoManager vim){
        String res = "";
        res += "debugWindow.getInstance().setCurrent(this);\n";
        res += "if(!debugWindow.getInstance().getRunningFlag()){\n";
        res += "debugWindow.getInstance().iterateVarStart();\n";
        for(int i = 0 ; i < vim.getVarNum() ; i++){
            res += generateDebugVarCommit(vim.getVarInfo(i)) + "\n";
        }
        res += "return;\n";
        res += "}\n";
        
        res += "debugWindow.getInstance().iterateVarStart();";
        for(int i = 0 ; i < vim.getVarNum() ; i++){
            res += generateDebugVarUpdate(vim.getVarInfo(i)) + "\n";
        }

        return res;
    }
    
    /**
     * For int[] a this emits addVar("a",debugVar.TYPE_INT,a,1); and for int score it emits
     * addVar("score",debugVar.TYPE_INT,new Integer(score),0); the last argument is the array
     * depth.
     */
    private String generateDebugVarInit(varInfo vi){
        String debug_part = "debugWindow.getInstance().addVar(";
        String bracket = ");";
        String comma = ",";
        String debug_func = "";
        String debug_info = "";
        String arg = "";
        
        arg += "\"" + vi.getName() + "\"";
        debug_func = getInitDeclarateType(vi);
        debug_info = getDebugVarVal(vi);
        arg += comma + debug_func + comma + debug_info + comma + getArrayDimension(vi);
        
        return debug_part + arg + bracket;
    }

    /**
     * Casts to the full declared type, e.g. score = (int)debugWindow.getInstance().getVarAsInt();
     * or a = (int[])debugWindow.getInstance().getVarAsObject(); the getter string already ends in
     * ();.
     */
    private String generateDebugVarCommit(varInfo vi){
        String debug_part = "debugWindow.getInstance().";
        String debug_func = "";
        String arg = "";
        
        arg += vi.getName();
        arg += " = ";
        debug_func = getCommitMethod(vi);
        arg += "(" + vi.getType() + ")";
        //a final field cannot be assigned, but its value is still read to keep the order
        if(vi.isFinal())
            arg = "";
        
        return arg + debug_part + debug_func;
    }

    private String generateDebugVarUpdate(varInfo vi){
        String debug_part = "debugWindow.getInstance().updateVar(";
        String bracket = ");";
        String debug_info = "";
        String arg = "";
        
        debug_info = getDebugVarVal(vi);
        arg += debug_info;
        
        return debug_part + arg + bracket;
    }

    /**
     * Counts '[' in the stored type, so int[][] gives 2 and a non-array type 0.
     */
    private int getArrayDimension(varInfo vi){
        String var_type = vi.getType();
        int dept = 0;
        for(int i = 0 ; i < var_type.length() ; i++){
            if(var_type.charAt(i) == '[')
                dept++;
        }
        return dept;
    }
    
    /**
     * Matches by prefix in list order, so int[] becomes int and String[] becomes String; any type
     * not starting with one of these seven names, such as long or short, becomes Object.
     */
    private String encodeType(varInfo vi){
        String[] simple_types = {"int","double","char","String","byte","float","boolean"};
        
        for(int i = 0 ; i < simple_types.length ; i++){
            if(vi.getType().startsWith(simple_types[i]))
                return simple_types[i];
        }
        return "Object";
    }

    //generate debug_var_val part
    private String getDebugVarVal(varInfo vi){
        // Arrays, String and other objects are passed as references; the remaining primitives are
        // boxed with their wrapper constructors.
        String var_type = encodeType(vi);
        // Array or Object
        if(getArrayDimension(vi) > 0 || var_type.equals("Object") || var_type.equals("String")){
            return vi.getName();
        }else{
            if(var_type.equals("int"))
                return "new Integer(" + vi.getName() + ")";
            else if(var_type.equals("double"))
                return "new Double(" + vi.getName() + ")";
            else if(var_type.equals("char"))
                return "new Character(" + vi.getName() + ")";
            else if(var_type.equals("byte"))
                return "new Byte(" + vi.getName() + ")";
            else if(var_type.equals("float"))
                return "new Float(" + vi.getName() + ")";
            else if(var_type.equals("boolean"))
                return "new Boolean(" + vi.getName() + ")";
            return "null";
        }
    }

    /**
     * Unlike getDebugVarVal, String gets its own getter here, while arrays of any element type use
     * getVarAsObject.
     */
    private String getCommitMethod(varInfo vi){
        String var_type = encodeType(vi);
        // Array or Object
        if(getArrayDimension(vi) > 0 || var_type.equals("Object")){
            return "getVarAsObject();";
        }else{
            if(var_type.equals("int"))
                return "getVarAsInt();";
            else if(var_type.equals("double"))
                return "getVarAsDouble();";
            else if(var_type.equals("char"))
                return "getVarAsChar();";
            else if(var_type.equals("byte"))
                return "getVarAsByte();";
            else if(var_type.equals("float"))
                return "getVarAsFloat();";
            else if(var_type.equals("boolean"))
                return "getVarAsBoolean();";
            else if(var_type.equals("String"))
                return "getVarAsString();";
            return "";
        }
    }

    /**
     * Array depth is passed separately, so int and int[] both give TYPE_INT.
     */
    private String getInitDeclarateType(varInfo vi){
        String var_type = encodeType(vi);
        if(var_type.equals("int"))
            return "debugVar.TYPE_INT";
        else if(var_type.equals("double"))
            return "debugVar.TYPE_DOUBLE";
        else if(var_type.equals("char"))
            return "debugVar.TYPE_CHAR";
        else if(var_type.equals("byte"))
            return "debugVar.TYPE_BYTE";
        else if(var_type.equals("float"))
            return "debugVar.TYPE_FLOAT";
        else if(var_type.equals("boolean"))
            return "debugVar.TYPE_BOOLEAN";
        else if(var_type.equals("String"))
            return "debugVar.TYPE_STRING";
        else if(var_type.equals("Object"))
            return "debugVar.TYPE_OBJECT";
        else
            return "";
    }

    /**
     * Any exception is printed and not passed on. getBytes uses the platform default charset.
     */
    public void saveFile(String file_name, String res){
        try{
            FileOutputStream out = new FileOutputStream(file_name);
            out.write(res.getBytes());
            out.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        
        return;
    }
}
