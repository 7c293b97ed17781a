/*
 * Builds an HTML head for WebView content: it links the asset stylesheet style.css, then adds
 * inline rules marked !important so the theme and font size win over it. Day or night is chosen by
 * the static isThemeDay, which all instances share. The font size comes from each instance's
 * textSize, in rem. The zoom methods change textSize and return the regenerated head, so callers
 * get new markup after every change.
 */
package com.torvenia.lexuz.mobile.models;

public class SettingsWebView {

    /**
     * Static, so switching it changes the theme every instance produces on its next call.
     */
    public static boolean isThemeDay = true;

    /**
     * Font-size multiplier in rem, starting at 1.
     */
    private double textSize=1d;


    /**
     * Rebuilds the whole head string on each call from the current theme and textSize.
     */
    public String getTheme(){

       return isThemeDay ? getDayCSS() : getNightCSS();
    }

    private double getTextSize(){

        return textSize;
    }


    /**
     * Enlarges text by 0.1 while the size is below 1.6, and in every case returns the head. The
     * check comes before the step, so setZoom(1.55) followed by this gives about 1.65. Repeated
     * double additions print with long decimals, so 1.1 plus 0.1 shows as 1.2000000000000002rem.
     */
    public String setZoomOut (){
        if(textSize<1.6){
            textSize+=0.1;
           return getTheme();
        }else {
            return  getTheme();
        }
    }

    /**
     * Shrinks text by 0.1 while the size is above 0.5. Otherwise it leaves the size as is, and in
     * both cases returns the current head.
     */
    public String setZoomIn(){
        if(textSize>0.5){
            textSize-=0.1;
            return  getTheme();
        }else {return getTheme();}
    }

    /**
     * Sets any value with no bounds. After setZoom(3), setZoomOut has no effect, because 3 is not
     * below 1.6; setZoomIn still steps the size down.
     */
    public String setZoom(double zoom){
        textSize=zoom;
        return getTheme();
    }

    /**
     * Night theme: background #424242 and text #BDBDBD on body, on divs and on the listed content
     * classes and their hover states. It also keeps link color unchanged on hover inside #divCont.
     */
    private String getNightCSS(){

        return "<head>" +
                "    <meta charset=\"utf-8\">" +
                "    <link type=\"text/css\" rel=\"stylesheet\" href=\"file:///android_asset/style.css\">" +
                "    <style>" +
                "      body {" +
                "       font-size: " +getTextSize()+"rem !important;" +
                "       background-color: #424242 !important;" +
                "       color:#BDBDBD !important;" +
                "       margin: 0 !important;" +
                "       padding: 8 !important" +
                "      }" +
                "      body div{"+
                "        font-size: " +getTextSize()+"rem !important;" +
                "        background-color: #424242 !important;" +
                "        color:#BDBDBD !important;" +
                "        margin: 0 !important;" +
                "        padding-right: 4 !important" +
                "      }"+
                "   .TEXT_HEADER_DEFAULT, .INDEXES_ON_REF,.CLAUSE_DEFAULT,.ACT_FORM,.COMMENT,.COMMENTLEXUZ,.PUBLICATION_ORIGIN,.TEXT_HEADER_DEFAULT {" +
                "       color:#BDBDBD !important;" +
                "       background-color: #424242 !important;" +
                "   }" +
                "   .COMMENT:hover, .INDEXES_ON_REF:hover, .PUBLICATION_ORIGIN:hover, .TEXT_HEADER_DEFAULT:hover, .CLAUSE_DEFAULT:hover, .ACT_FORM:hover,  .ACT_TEXT:hover{" +
                "        color:#BDBDBD !important;" +
                "        background-color: #424242 !important;" +
                "   }"+
                "#divCont A:hover{color: inherit;}" +
                "    </style>"+
                "</head>";

    }

    /**
     * Day theme: the same structure as the night head, with background #FAFAFA and black text, but
     * without the #divCont link hover rule.
     */
    private String getDayCSS(){

        return "<head>" +
                "    <meta charset=\"utf-8\">" +
                "    <link type=\"text/css\" rel=\"stylesheet\" href=\"file:///android_asset/style.css\">" +
                "    <style>" +
                "      body {" +
                "        font-size: " +getTextSize()+"rem !important;" +
                "        background-color: #FAFAFA !important;" +
                "        color:black !important;" +
                "        margin: 0 !important;" +
                "        padding: 8 !important" +
                "      }" +
                "      body div{"+
                "        font-size: " +getTextSize()+"rem !important;" +
                "        background-color: #FAFAFA !important;" +
                "        color:black !important;" +
                "        margin: 0 !important;" +
                "        padding-right: 4 !important" +
                "      }"+
                "   .TEXT_HEADER_DEFAULT, .INDEXES_ON_REF,.CLAUSE_DEFAULT,.ACT_FORM,.COMMENT,.COMMENTLEXUZ,.PUBLICATION_ORIGIN,.TEXT_HEADER_DEFAULT {" +
                "       color:black !important;" +
                "       background-color: #FAFAFA !important;" +
                "   }" +
                "   .COMMENT:hover, .INDEXES_ON_REF:hover, .PUBLICATION_ORIGIN:hover, .TEXT_HEADER_DEFAULT:hover, .CLAUSE_DEFAULT:hover, .ACT_FORM:hover,  .ACT_TEXT:hover{" +
                "       background-color: #FAFAFA !important;" +
                "       color:black !important;" +
                "   }"+
                "    </style>" +
                "</head>";
    }


}
