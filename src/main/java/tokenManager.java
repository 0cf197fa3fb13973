/*
 * Splits Java source text into a list of string tokens once, at construction. analysis skips
 * whitespace and comments, then tries a mark from ch_list, a string literal, a character literal,
 * a number and an identifier, in that order. A character that fits none, or a literal with no
 * closing quote, ends tokenizing and drops the rest of the text. Callers read the list through
 * getToken and getTokenNum, and getTokenType classifies a token again from its first character.
 * Each token is printed with its index as it is added.
 */
import java.util.ArrayList;

class tokenManager{
    static final int TOKEN_NUMBER = 0;
    static final int TOKEN_IDENTIFY = 1;
    static final int TOKEN_CHAR = 2;
    static final int TOKEN_STRING = 3;
    static final int TOKEN_MARK = 4;
    static final int TOKEN_UNKNOWN = 5;
    
    private ArrayList tokens = new ArrayList();
    /**
     * ch_check takes the first entry the text starts with, so longer marks sit before their
     * one-character prefixes. A mark with no entry of its own splits: >>= becomes >> then =, and
     * &= becomes & then =.
     */
    private String[] ch_list = {
                                ">>>",
                                ">>",
                                "<<",
                                "++",
                                "--",
                                "+=",
                                "-=",
                                "*=",
                                "/=",
                                "%=",
                                "&&",
                                "||",
                                "==",
                                "!=",
                                "<=",
                                ">=",
                                "<",
                                ">",
                                "!",
                                "&",
                                "|",
                                "^",
                                "~",
                                "?",
                                ":",
                                "=",
                                ".",
                                ",",
                                ";",
                                "+",
                                "-",
                                "*",
                                "/",
                                "%",
                                "(",
                                ")",
                                "[",
                                "]",
                                "{",
                                "}"
                                };
    
    //each entry: start marker of the comment followed by its end marker
    private String[][] comment = {
                                  {"//", "\n"},
                                  {"/*", "*/"}
                               };
    
    public tokenManager(String str){
        analysis(str);
    }

    private void analysis(String str){
        int str_len = str.length();
        int p = 0;
        while(p < str_len){
            int old_p = p;
            // Restarting after a skip also ends the loop cleanly when the skip reached the end of
            // the text.
            p = comment_space_skip(str, p);
            //if we are skipping comments or spaces
            if(p != old_p)
                continue;
            
            //to check mark list
            int ch_id;
            // Marks are tried before numbers, so .5 becomes . and 5.
            if((ch_id = ch_check(str, p)) != -1){
                p += ch_list[ch_id].length();
                addToken(ch_list[ch_id]);
                continue;
            }
            
            if(p != old_p)
                continue;
            
            //check string
            if(str.charAt(p) == '"'){
                // The token keeps its quotes; a backslash skips the next character, so "a\"b"
                // stays one token.
                for(int i = p + 1 ; i < str_len ; i++){
                    //skip the character after a backslash
                    if(str.charAt(i) == '\\')
                        i++;
                    else if(str.charAt(i) == '"'){
                        addToken(str.substring(p, i + 1));
                        p = i + 1;
                        break;
                    }
                }
                //no closing quote: stop tokenizing
                if(p == old_p)
                    break;
                continue;
            }
            
            //check character
            if(str.charAt(p) == '\''){
                // Same escape rule as strings, so '\'' is one token.
                for(int i = p + 1 ; i < str_len ; i++){
                    if(str.charAt(i) == '\\')
                        i++;
                    else if(str.charAt(i) == '\''){
                        addToken(str.substring(p, i + 1));
                        p = i + 1;
                        break;
                    }
                }
                if(p == old_p)
                    break;
                continue;
            }

            //check number
            if('0' <= str.charAt(p) && str.charAt(p) <= '9'){
                old_p = p;
                p = getNumberEnd(str, p);
                addToken(str.substring(old_p, p));
                continue;
            }
            
            //check symbol
            if(isIdentifyStart(str.charAt(p))){
                old_p = p;
                p = getIdentifyEnd(str, p);
                addToken(str.substring(old_p, p));
                continue;
            }

            //unknown character: stop tokenizing
            break;
        }
    }

    private boolean isIdentifyStart(char ch){
        // a>97 z>122 A>65 Z>90 _>95
        if('a' <= ch && ch <= 'z')
            return true;
        else if('A' <= ch && ch <= 'Z')
            return true;
        else if(ch == '_')
            return true;
        else
            return false;
    }

    /**
     * Accepts digits, a-f, A-F, x, X and '.', so 0x1F, 3.14 and 1e5 are single tokens, while 10L
     * gives 10 and then the identifier L.
     */
    private int getNumberEnd(String str, int p){
        while(p < str.length() && (('0' <= str.charAt(p) && str.charAt(p) <= '9') || ('a' <= str.charAt(p) && str.charAt(p) <= 'f') || ('A' <= str.charAt(p) && str.charAt(p) <= 'F') || (str.charAt(p) == 'X') || (str.charAt(p) == 'x') || (str.charAt(p) == '.'))){
            p++;
        }
        return p;
    }

    /**
     * Identifiers start with an ASCII letter or _ and continue with letters, digits or _; a $ or
     * non-ASCII letter is unknown and ends tokenizing.
     */
    private int getIdentifyEnd(String str, int p){
        while(p < str.length() && (('0' <= str.charAt(p) && str.charAt(p) <= '9') || ('a' <= str.charAt(p) && str.charAt(p) <= 'z') || ('A' <= str.charAt(p) && str.charAt(p) <= 'Z') || ('_' == str.charAt(p)))){
            p++;
        }
        return p;
    }
    
    /**
     * Returns the ch_list index of the first entry that the text at p starts with, or -1.
     */
    private int ch_check(String str, int p){
        int len = ch_list.length;
        
        String check_str = str.substring(p, str.length());
        
        for(int i = 0 ; i < len ; i++){
            if(check_str.indexOf(ch_list[i]) == 0){
                return i;
            }
        }

        return -1;
    }

    /**
     * Repeats until a pass finds neither whitespace nor a comment, so spaces, comments and
     * newlines in any mix are consumed in one call. A comment ends just past its end marker,
     * searched from p; with no end marker it runs to the end of the text.
     */
    private int comment_space_skip(String str, int p){
        boolean skip_flag = true;
        int str_len = str.length();
        
        while(skip_flag){
            //default
            skip_flag = false;
            //check if " " or "\t" or "\n" or "\r"
            while((p < str_len) && (str.charAt(p) == ' ' || str.charAt(p) == '\t' || str.charAt(p) == '\n' || str.charAt(p) == '\r')){
                skip_flag = true;
                p++;
            }

            //skip comment
            //get type
            int ty = -1;
            String check_str = str.substring(p, str.length());
            for(int i = 0 ; i < comment.length ;i++){
                if((check_str.indexOf(comment[i][0])) == 0){
                    ty = i;
                    break;
                }
            }
            //if comment
            if(ty >= 0){
                skip_flag = true;
                //from start of comment to end of comment
                int tmp_p = str.length();
                for(int i = 1 ; i < comment[ty].length ; i++){
                    tmp_p = str.indexOf(comment[ty][i], p);
                    //if we can find the one, else the comment runs to the end
                    if(tmp_p >= 0)
                        p = tmp_p + comment[ty][i].length();
                    else
                        p = str.length();
                }
            }
        }

        return p;
    }

    private void addToken(String token){
        tokens.add(token);
        //for debug
        System.out.println("" + (getTokenNum() - 1) + "\t:" + token);
    }
    
    
    /**
     * Gives null for an index at or past the end; a negative index throws from ArrayList.
     */
    public String getToken(int i){
        if(i < getTokenNum())
            return (String)tokens.get(i);
        else
            return null;
    }

    public int getTokenNum(){
        return tokens.size();
    }
    
    /**
     * Checks the first character in the order char, string, identifier, mark, number. An index
     * past the end gives a null token, and charAt then throws NullPointerException.
     */
    public int getTokenType(int i){
        String token = getToken(i);
        char ch = token.charAt(0);

        if(ch == '\'')
            return TOKEN_CHAR;
        else if(ch == '"')
            return TOKEN_STRING;
        else if(isIdentifyStart(token.charAt(0)))
            return TOKEN_IDENTIFY;
        else if(ch_check(token, 0) >= 0)
            return TOKEN_MARK;
        else if('0' <= token.charAt(0) && token.charAt(0) <= '9')
            return TOKEN_NUMBER;
        else
            return TOKEN_UNKNOWN;
    }
}
