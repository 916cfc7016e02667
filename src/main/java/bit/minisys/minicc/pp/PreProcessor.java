/*
 * Turns a C source file into preprocessed text in three passes: each pass hands its text to
 * MiniCCompiler.createAndWriteFile with outputFilePath, and the next pass reads that path back.
 * Pass one drops blank lines, lines starting with "#i", and comments. Pass two pads operators and
 * punctuation with spaces, skipping quoted literals. Pass three records #define lines and replaces
 * whole words with their bodies. The order matters, because macro lookup relies on the spacing
 * added before it.
 */
package bit.minisys.minicc.pp;

import bit.minisys.minicc.MiniCCompiler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class PreProcessor {
	
	/**
	 * Returns without writing anything when inputFilePath is missing. An exception inside a pass
	 * is printed, and that pass still writes whatever it had built so far.
	 */
	public static void run(String inputFilePath, String outputFilePath){
		//check
		boolean isfileexists;
		File inputFile = new File(inputFilePath);
		if (inputFile.exists()) {
        	isfileexists=true;
		} else {
			System.out.println("file " + inputFile + " does not exist:");
            isfileexists=false;
		}
		
		//运行预处理
		if(isfileexists==false)return;
		
		
		
        //1.去注释
		String code = "";
		String line;	
		BufferedReader reader;    
		
        try {  
            reader = new BufferedReader(new FileReader(inputFile));  
            while((line=reader.readLine()) != null){
                //处理预处理行
                if(!line.isEmpty())
                {
                    if(!line.startsWith("#i"))
                    {
                        int pos1 = line.indexOf("//");
                        int pos2 = line.indexOf("/*");
                        int pos3 = line.indexOf("*/");
                        // A line whose first characters are "//" matches no case below and is
                        // dropped whole.
                        if(pos1 != 0)
                        {
                            if(pos1 > 0 && (pos2 < 0 || pos1 < pos2))
                            {
                                line = line.substring(0, pos1);
                            }
                            // 解决/*******/
                            else if(pos2 >= 0 && pos3 >= 0 && pos3 - pos2 >= 2)
                            {
                                line = line.substring(0, pos2) + " " + line.substring(pos3 + 2);
                            }
                            // 解决分行注释
                            else if(pos2 >= 0 && pos3 == -1)
                            {
                                line = line.substring(0, pos2);
                                while(true)
                                {
                                    String commentLine = reader.readLine();
                                    if(commentLine == null) break;
                                    pos3 = commentLine.indexOf("*/");
                                    if(pos3 != -1)
                                    {
                                        line += " " + commentLine.substring(pos3 + 2);
                                        break;
                                    }
                                }
                            }
                            code +=line;
                            code += "\r\n";
                        }

                    }
                }
                else continue;
            }
            reader.close();  
        } 
        catch (Exception e) { 
            e.printStackTrace();  
        }  
        MiniCCompiler.createAndWriteFile(outputFilePath, code); 
        
        
        //2.空格隔开
        String curLine,codes="";
        File ifile=new File(outputFilePath);
        try {
            BufferedReader rd = new BufferedReader(new FileReader(ifile));  
            while((curLine=rd.readLine()) != null){
            	// The space after the last character lets charAt(i + 1) below look past it.
            	curLine += " ";
            	for(int i = 0; i < curLine.length(); i++) {
                    // A string literal is skipped to its closing quote, stepping two characters
                    // past each backslash so an escaped quote does not end it. With no closing
                    // quote, charAt runs off the end and the exception ends this pass.
                    if(curLine.charAt(i) == '\"') {
                        i++;
                        while(curLine.charAt(i) != '\"')i += curLine.charAt(i) == '\\' ? 2 : 1;
                    }
                    else if(curLine.charAt(i) == '\'') {
                        i++;
                        while(curLine.charAt(i) != '\'')i += curLine.charAt(i) == '\\' ? 2 : 1;
                    }     
                    else if(curLine.charAt(i) == '(' || curLine.charAt(i) == ')' || curLine.charAt(i) == '{'|| curLine.charAt(i) == '}'||curLine.charAt(i)=='['|| curLine.charAt(i) == ']'|| curLine.charAt(i) == '?'||curLine.charAt(i)==','|| curLine.charAt(i) == ':' || curLine.charAt(i) == '%'|| curLine.charAt(i) == '~' || curLine.charAt(i) == ';' || (curLine.charAt(i) == '+' && curLine.charAt(i + 1) != '+' && curLine.charAt(i + 1) != '=') || (curLine.charAt(i) == '-' && curLine.charAt(i + 1) != '-' && curLine.charAt(i + 1) != '=' && curLine.charAt(i + 1) != '>') || (curLine.charAt(i) == '*' && curLine.charAt(i+1)!='=') || (curLine.charAt(i) == '/' && curLine.charAt(i+1)!='=') || (curLine.charAt(i) == '^' && curLine.charAt(i+1)!='=') || (curLine.charAt(i) == '=' && curLine.charAt(i+1)!='=') || (curLine.charAt(i) == ':' && curLine.charAt(i+1)!=':') || (curLine.charAt(i) == '>' && curLine.charAt(i+1)!='=') || (curLine.charAt(i) == '<' && curLine.charAt(i+1)!='=') || (curLine.charAt(i) == '!' && curLine.charAt(i+1)!='=') || (curLine.charAt(i) == '|' && curLine.charAt(i+1)!='|') || (curLine.charAt(i) == '&' && curLine.charAt(i+1)!='&') || (curLine.charAt(i) == '\\' && curLine.charAt(i+1)!='\\') || (curLine.charAt(i) == '/' && curLine.charAt(i+1)!='/')) {
                        // Single-character tokens get a space on each side, and adding 2 plus the
                        // loop's own step lands just past the trailing space: "a;b" becomes "a ;
                        // b", with "b" examined next. This branch is tested first, so a pair is
                        // padded whole only where its first character fails the test here.
                        curLine = curLine.substring(0, i) + " "+curLine.charAt(i)+ " " + curLine.substring(i+1);
                        i += 2;
                    }        
                    else if((curLine.charAt(i) == '+' && curLine.charAt(i + 1) == '+') || (curLine.charAt(i) == '+' && curLine.charAt(i+1) == '=') || (curLine.charAt(i) == '-' && curLine.charAt(i + 1) == '-') || (curLine.charAt(i) == '-' && curLine.charAt(i+1) == '=') || (curLine.charAt(i) == '-' && curLine.charAt(i+1) == '>') || (curLine.charAt(i) == '/' && curLine.charAt(i+1) == '=') || (curLine.charAt(i) == '*' && curLine.charAt(i+1) == '=') || (curLine.charAt(i) == '^' && curLine.charAt(i+1) == '=') || (curLine.charAt(i) == '>' && curLine.charAt(i+1) == '=') || (curLine.charAt(i) == '<' && curLine.charAt(i+1) == '=') || (curLine.charAt(i) == '|' && curLine.charAt(i+1) == '|') || (curLine.charAt(i) == '&' && curLine.charAt(i+1) == '&') || (curLine.charAt(i) == '=' && curLine.charAt(i+1) == '=') || (curLine.charAt(i) == '!' && curLine.charAt(i+1) == '=') || (curLine.charAt(i) == '\\' && curLine.charAt(i+1) == '\\') || (curLine.charAt(i) == '/' && curLine.charAt(i+1) == '/')){
                        // Pairs stay together: for "a+=b" at i 1, i becomes 2, the line becomes "a
                        // += b", and i ends at 4 before the loop steps to "b".
                        i++;
                        curLine = curLine.substring(0, i-1) + " "+curLine.substring(i-1, i+1)+ " " + curLine.substring(i+1);
                        i += 2;
                    }
        		}
	        	codes += curLine;
	            codes += "\r\n";
	
	        }
	        rd.close();
        }
        catch (Exception e) { 
            e.printStackTrace();  
        }  
        MiniCCompiler.createAndWriteFile(outputFilePath, codes); 
        
		
		//3.定义宏
        File tifile=new File(outputFilePath);
        String tcodes="";
        try {
            BufferedReader rd = new BufferedReader(new FileReader(tifile));  
            Map<String,String> macro=new HashMap<String, String>();
            while((curLine=rd.readLine()) != null){
            	int flag=curLine.indexOf("#define");
            	String[] words=curLine.split("\\s+");
            	
            	// A line starting with "#define" maps its second word to its third, or to an empty
            	// string when there is none, and is left out of the output. Words after the third
            	// are dropped, and a later definition of the same name overwrites the earlier one.
            	if(flag==0) {
            		macro.put(words[1], words.length > 2 ? words[2] : "");
            	}
            	else
            	{	for(int i=0;i<words.length;i++)
            		{
            			// Only names defined on earlier lines are replaced, once and without
            			// re-expanding the result; after "#define N 10", the line "int a [ N ] ;"
            			// becomes "int a [ 10 ] ; ".
            			if(macro.containsKey(words[i]))
            				words[i]=macro.get(words[i]);
            			// Rejoining with one space after each word collapses runs of whitespace. A
            			// leading indent, which split turns into an empty first word, becomes a
            			// single space.
            			tcodes+=words[i];
            			tcodes+=" ";
            		}
            		tcodes+="\r\n";
            	}
	        }
	        rd.close();
        }
        catch (Exception e) { 
            e.printStackTrace();  
        }  
        
        MiniCCompiler.createAndWriteFile(outputFilePath, tcodes); 
        // The same text also goes to ./input/test.pp.c, whatever outputFilePath is.
        MiniCCompiler.createAndWriteFile("./input/test.pp.c", tcodes); 
        System.out.println("1. PreProcess finished!");
	}

	public static void main(String[] args)
	{
		// Preprocesses ./input/test.c into ./input/test.pp.c.
		PreProcessor.run("./input/test.c", "./input/test.pp.c");
		System.out.println("PreProcess finished!");
	}
}
