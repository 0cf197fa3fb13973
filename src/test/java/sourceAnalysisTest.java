/*
 * Tests the step that writes a debug copy of a game, along with its tokenizer and code generator.
 * analyse runs sourceAnalysis.main on a temporary file and returns the copy it writes. tokens
 * lists what tokenManager splits text into, and addVars keeps the argument text of each addVar
 * line. The checks cover the exact code added to initGame, updateGame and finalGame, how tokens
 * are split, which declarations become watched variables, and what the generator leaves out.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class sourceAnalysisTest{
    @TempDir
    Path dir;

    private String analyse(String source) throws Exception{
        Path src = dir.resolve("Game.java");
        Path dest = dir.resolve("out.java");
        Files.writeString(src, source);
        sourceAnalysis.main(new String[]{src.toString(), dest.toString()});
        return Files.readString(dest);
    }

    private List<String> tokens(String source){
        tokenManager tm = new tokenManager(source);
        List<String> res = new ArrayList<>();
        for(int i = 0 ; i < tm.getTokenNum() ; i++)
            res.add(tm.getToken(i));
        return res;
    }

    private List<String> addVars(String out){
        List<String> res = new ArrayList<>();
        for(String line : out.split("\n")){
            if(line.startsWith("debugWindow.getInstance().addVar("))
                res.add(line.substring("debugWindow.getInstance().addVar(".length()));
        }
        return res;
    }

    @Test
    void writesDebugCopyOfGame() throws Exception{
        String out = analyse("class Game{\n"
                + "    int x;\n"
                + "    double speed[][];\n"
                + "    String name = \"a, b\";\n"
                + "    Object thing;\n"
                + "    public void initGame(){\n        x = 1;\n    }\n"
                + "    public void updateGame(){\n        x++;\n    }\n"
                + "    public void finalGame(){\n        x = 0;\n    }\n"
                + "}\n");
        String get = "debugWindow.getInstance().";
        // The copy moves into package debugGames and its code is rebuilt from tokens, so it is
        // re-spaced as "class Game {".
        assertTrue(out.startsWith("package debugGames;\nclass Game {\n"));
        // After initGame's own body: setObject under "game", one addVar per field in declaration
        // order, then setRunningFlag(true). A plain primitive is boxed with new Integer, while
        // arrays and references pass as they are, with their dimension.
        assertTrue(out.contains("public void initGame ( ) {\nx = 1 ;\n"
                + get + "setObject(\"game\",this);\n"
                + get + "addVar(\"x\",debugVar.TYPE_INT,new Integer(x),0);\n"
                + get + "addVar(\"speed\",debugVar.TYPE_DOUBLE,speed,2);\n"
                + get + "addVar(\"name\",debugVar.TYPE_STRING,name,0);\n"
                + get + "addVar(\"thing\",debugVar.TYPE_OBJECT,thing,0);\n"
                + get + "setRunningFlag(true);\n}\n"), out);
        // When stopped, every field is read back in the same order and the method returns before
        // its body. When running, the values are pushed first and the body runs after them.
        assertTrue(out.contains("public void updateGame ( ) {\n"
                + get + "setCurrent(this);\n"
                + "if(!" + get + "getRunningFlag()){\n"
                + get + "iterateVarStart();\n"
                + "x = (int)" + get + "getVarAsInt();\n"
                + "speed = (double[][])" + get + "getVarAsObject();\n"
                + "name = (String)" + get + "getVarAsString();\n"
                + "thing = (Object)" + get + "getVarAsObject();\n"
                + "return;\n}\n"
                + get + "iterateVarStart();"
                + get + "updateVar(new Integer(x));\n"
                + get + "updateVar(speed);\n"
                + get + "updateVar(name);\n"
                + get + "updateVar(thing);\n"
                + "x ++ ;\n}\n"), out);
        // removeObject(this) is appended after finalGame's own body.
        assertTrue(out.contains("public void finalGame ( ) {\nx = 0 ;\n" + get + "removeObject(this);}\n}\n"), out);
    }

    @Test
    void tokenizerRules(){
        // Compound shift assignments split into the shift and "="; ">=" stays one token.
        assertEquals(List.of("a", ">>>", "=", "b", ">>", "c", "<<", "=", "d", ">=", "e"), tokens("a >>>= b >> c <<= d >= e\n"));
        // Both comment kinds are dropped, and CR LF counts as whitespace.
        assertEquals(List.of("a", "b"), tokens("a // x y\n\t/* p\nq */ b\r\n"));
        // Literals stay whole with their quotes, and "//" inside a string is not a comment.
        assertEquals(List.of("s", "=", "\"a // b;\"", "+", "'c'", ";"), tokens("s = \"a // b;\" + 'c' ;\n"));
        // Tokens stop at the first '@'.
        assertEquals(List.of("a", "b"), tokens("a b @ c d\n"));
        // The timeout catches a tokenizer that loops forever on escapes or input that ends
        // mid-token.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertEquals(List.of("s", "=", "\"a\\\"b\"", "+", "'\\''", ";"), tokens("s = \"a\\\"b\" + '\\'' ;\n"));
            assertEquals(List.of("a", "=", "10"), tokens("a = 10"));
            assertEquals(List.of("a"), tokens("a"));
            assertEquals(List.of("a"), tokens("a // b"));
            // An unclosed comment or literal drops the rest of the input.
            assertEquals(List.of("a"), tokens("a /* b\n"));
            assertEquals(List.of("a", "="), tokens("a = \"b;\n"));
            assertEquals(List.of("a", "="), tokens("a = 'b;\n"));
        });
    }

    @Test
    void collectsClassLevelFields() throws Exception{
        // Declarators sharing one line are each collected. Brackets on the type and on the name
        // add up, so k counts as dimension 2. A comma inside a call's arguments does not start a
        // new variable, modifiers are skipped, method locals are skipped, and a field declared
        // after a method is still collected.
        String out = analyse("class F{\n"
                + "    int a[], b;\n"
                + "    int[] h, k[];\n"
                + "    int c = Math.max(1, 2), d;\n"
                + "    public static String e;\n"
                + "    void f(int p){ int local; }\n"
                + "    void initGame(){ }\n"
                + "    private double g;\n"
                + "}\n");
        assertEquals(List.of("\"a\",debugVar.TYPE_INT,a,1);",
                "\"b\",debugVar.TYPE_INT,new Integer(b),0);",
                "\"h\",debugVar.TYPE_INT,h,1);",
                "\"k\",debugVar.TYPE_INT,k,2);",
                "\"c\",debugVar.TYPE_INT,new Integer(c),0);",
                "\"d\",debugVar.TYPE_INT,new Integer(d),0);",
                "\"e\",debugVar.TYPE_STRING,e,0);",
                "\"g\",debugVar.TYPE_DOUBLE,new Double(g),0);"),
                addVars(out));
    }

    @Test
    void generatorSkipsWhatItDoesNotMatch(){
        // The variable list is built by hand. The call passes false as the last argument, and its
        // output has no setRunningFlag. updateGame(int dt) takes a parameter, and no setCurrent
        // appears.
        varInfoManager vim = new varInfoManager();
        vim.addVarInfo(new varInfo("x", "int", null, false, false));
        generateDebugCode gdc = new generateDebugCode();

        String out = gdc.generate(new tokenManager("class G{ int x; void initGame(){ } void updateGame(int dt){ x++; } }"), vim, false);
        assertTrue(out.contains("setObject(\"game\",this);"), out);
        assertFalse(out.contains("setRunningFlag"), out);
        assertFalse(out.contains("setCurrent"), out);
    }
}
