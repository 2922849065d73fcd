package sage.automation;

import com.thoughtworks.selenium.DefaultSelenium;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 
 * Provides common web element automation.
 * <p>
 * This class encapsulates the functionality required to 
 * automate the web elements of various client applications.  
 */
public final class Browser {    
    private static final int DEFAULT_PORT_NUMBER = 4444;
    /**
     * With the 50 ms interval, a wait loop checks up to 201 times (0 to 10000 inclusive) and
     * sleeps about 10050 ms in total before giving up.
     */
    private static final int DEFAULT_TIMEOUT     = 10000;  // 10 seconds in millis
    private static final int DEFAULT_INTERVAL    = 50;     // 50 millis
    /**
     * The one shared session. One of the connect methods must run before any other method, which
     * all use this field.
     */
    private static DefaultSelenium selenium;
    
    private Browser() {}
    
    /**
     * Uses the fixed settings in BrowserConnect; a failure is printed and reported as false.
     */
    public static boolean connect() {
       try {
          selenium = BrowserConnect.connect();
          selenium.start();
          return true;
       } catch (Exception e) {
           System.out.println(e.getMessage());
           return false;
       }
    }
    
    /**
     * Replaces the shared session with a new one; failure to start returns false rather than
     * throwing.
     */
    public static boolean connect(String serverHost, int serverPort, String browserStartCommand, String browserURL)
    {
       try {
           selenium = new DefaultSelenium(serverHost, serverPort, browserStartCommand, browserURL);
           selenium.start();
           return true;
        } catch (Exception e) {
             System.out.println(e.getMessage());
            return false;
        } 
    }
    
    /** 
     * Opens default "/" URL value.
     * Method will return false if call to open() fails. 
     */
    public static boolean open() {
       return open("/", false);
    }
    
    /**
     * Opens the URL specified in a browser.
     * URL may be relative or absolute. 
     * Method will return false if call to open() fails. 
     * @param url URL of the browser window to be opened
     */   
    public static boolean open(String url) {
     
       return open(url, false);
    }
    
    /**
     * Opens url in maximized browser window and returns boolean value.
     * Method will return false if call to open() fails. 
     * @param url - URL of the browser window to be opened 
     * @param maximize - Set maximized if true.
     */
    public static boolean open(String url, boolean maximize) {
       try {
          // Selenium takes the timeout as a string of milliseconds; 12 seconds applies to this
          // open and to later page loads.
          selenium.setTimeout("12000");
          selenium.open(url);
          if(maximize) {
               selenium.windowMaximize();
           }
           return true;
       }catch(Exception e) {
           System.out.println(e.getMessage());
           return false;
       }      
    }
    
    /**
     * Goes through the four-argument overload, so the window is maximized.
     */
    public static boolean openAndWaitFor(String url, String element) {
      return openAndWaitFor(url, element, DEFAULT_TIMEOUT, DEFAULT_INTERVAL);
    }
    
    public static boolean openAndWaitFor(String url, String element, boolean maximize) {
        return openAndWaitFor(url, element, DEFAULT_TIMEOUT, DEFAULT_INTERVAL, maximize);
    }
     
    /**
     * Maximizes by default.
     */
    public static boolean openAndWaitFor(String url, String element, 
                                                  int timeout, int interval) {
        return openAndWaitFor(url, element, timeout, interval, true);
    }
    
    public static boolean openAndWaitFor(String url, String element, 
            int timeout, int interval, boolean maximize) {
        // open(url) does not maximize, so that is done here.
        if (open(url)) {
            if (maximize) {
                selenium.windowMaximize();
            }
            // The interval must be positive; with zero the loop never advances while the element
            // stays hidden.
            for (int index = 0; index <= timeout; index += interval) {
                if (Browser.isVisible(element)) {
                    return true;
                }
                Browser.pause(interval);
            }
        }
        // Returns false both when the page fails to open and when the element never becomes
        // visible.
        return false;
    }

    /**
     * Closes browser session completely.
     * Method will return false if call to close() and or stop() fails. 
     */
   public static boolean close() {
      try {
         selenium.close();
         selenium.stop();
         return true;
      }catch(Exception e) {
          System.out.println(e.getMessage());
          return false;
      }
   }
   
   public static boolean isAvailable(String locator) {
      try {
             
          // Presence is checked first so that the visibility and editability checks run only on an
          // element that exists.
          if (selenium.isElementPresent(locator)  
                  && selenium.isVisible(locator)
                  && selenium.isEditable(locator)) {
              return true;
          }          
      }catch(Exception e) {
         System.out.println(e.getMessage());       
      }
      return false;
   }
   
   /**
    * Unlike isAvailable, this method lets Selenium exceptions propagate.
    */
   public static boolean isVisible(String locator) {
      if (selenium.isElementPresent(locator)  
                 && selenium.isVisible(locator)) {
              return true;
      }
      return false;
   }
   
   /**
    * Whether a user can click the element where it is drawn: it is at least 8 pixels each way, and the point at its
    * centre shows the element or something inside it, not a widget lying over it. An image takes its size once it
    * has loaded, so this is asked for up to five seconds.
    */
   public static boolean isClickable(String locator) {
      for (int i = 0; i < 50; i++) {
         if (selenium.getEval("var e = selenium.browserbot.findElement(\"" + locator.replace("\"", "\\\"") + "\");"
               + " var r = e.getBoundingClientRect(); r.width >= 8 && r.height >= 8"
               + " && e.contains(e.ownerDocument.elementFromPoint(r.left + r.width / 2, r.top + r.height / 2))").equals("true")) {
            return true;
         }
         pause(100);
      }
      return false;
   }

   public static boolean isElementPresent(String locator) {
      return selenium.isElementPresent(locator);   
   }
   
   /**
    * Click the mouse button on selected element
    *
    * @param locator an element locator
    */
   public static boolean click(String locator){ 
      try {
         selenium.click(locator);
         return true;
      }catch(Exception e) {
         System.out.println(e.getMessage());
         return false;
      }
   }
   
   /**
    * Double click the mouse button on selected element
    *
    * @param locator an element locator
    */
   public static boolean doubleClick(String locator){ 
      try {
         selenium.doubleClick(locator);
         return true;
      }catch(Exception e) {
         System.out.println(e.getMessage());
         return false;
      }
   }
    
   /**
    * Click the mouse button on selected element and waits 
    * until another element is visible using default values.
    *
    * @param locator an element locator
   */
   public static boolean clickAndWaitFor(String locator, String element) {
      return clickAndWaitFor(locator, element, DEFAULT_TIMEOUT, DEFAULT_INTERVAL);
   }  
   
   public static boolean clickAndWaitFor(String locator, String element, 
                                                  int timeout, int interval) {
      
       if (click(locator)) {
           for (int index = 0; index <= timeout; index+=interval) {      
               if (isVisible(element)) {
                   // After the element appears, waits one more interval before returning.
                   pause(interval);
                   return true;
               }
               pause(interval);
           }
       }       
       return false;
   }
   /**
    * Type the supplied value into the target element 
    * triggering the event for each keystroke.
    */
   public static boolean type(String locator, String value) {
      // Gecko and WebKit browsers report appName as "Netscape", which picks the extra
      // trailing-space step below.
      String browser = selenium.getEval("navigator.appName");
      try {
          selenium.type(locator, value);
          // Fires these events after setting the value, so page scripts that listen for keys or
          // focus changes see the new text.
          selenium.fireEvent(locator, "keydown");
          selenium.fireEvent(locator, "blur");
          selenium.fireEvent(locator, "focus");
          // If the field already contains the value, the key-by-key fallback below is skipped.
          if (assertText(locator, value)) {
              return true;
          }
          selenium.typeKeys(locator," ");
          char[] chars = value.toCharArray();
          // Starts from the field's current value X and retypes the whole field one character
          // longer each step. For "GL" it types X+"G", then X+"GL", with key events around each.
          StringBuffer sb = new StringBuffer(selenium.getValue(locator));
          for (int i = 0; i < chars.length; i++) {
              char theChar = chars[i];
              String myKey = Character.toString(theChar);
              sb.append(theChar);
              selenium.keyDown(locator, myKey);
              selenium.type(locator, sb.toString());
              selenium.keyPress(locator, myKey);
              selenium.keyUp(locator, myKey);
          }
          // Only in Netscape-reporting browsers, one more space is typed with its own key events.
          if (browser.contains("Netscape")) {
                selenium.keyDown(locator,  " ");
                selenium.type(locator, sb.append(" ").toString());
                selenium.keyPress(locator,  " ");
                selenium.keyUp(locator,  " ");
            }
          // The fallback path returns true without checking the field text again.
          return true;
      }catch(Exception e) {
         System.out.println(e.getMessage());
         return false;
      }
   }
    
   /**
    * Return the text of the targeted element
    * 
    * @param locator an element locator
   * @throws Exception 
    */
   public static String getText(String locator) throws Exception{
      try {
         // getValue covers input fields; the fallback to getText covers other elements. Null is
         // returned if both fail.
         return selenium.getValue(locator);
      }catch(Exception e) {
         System.out.println(e.getMessage());
         try {
            return selenium.getText(locator);
         }catch(Exception ex) {
            System.out.println(ex.getMessage());
            return null;
         }
      
      }

   }
   
   /**
    * Return the text of a javascript confirmation popup window
    *
    * @param locator an element locator
   * @throws Exception 
    */
   public static String getConfirmation(String locator) throws Exception{
      try {
         // When no confirmation is pending, the text of the element is returned instead; an error
         // from that is rethrown.
         return selenium.getConfirmation();
      }catch(Exception e) {
          try {
              return selenium.getText(locator);
          }
          catch(Exception ex) {
              throw ex;
          }
      }

   }
   
   /**
    * Return the checked value of an element
    *
    * @param locator an element locator
    * @throws Exception 
    */
   public static boolean assertSelected(String locator) throws Exception{
      try {
         // Only "on" (any case) counts as selected; every other value gives false.
         if(selenium.getValue(locator).compareToIgnoreCase("on") == 0) {
            return true;  
         }
         if(selenium.getValue(locator).compareToIgnoreCase("off") == 0) {
            return false;  
         }
         return false;
      }catch(Exception e) {
         System.out.println(e.getMessage());
         throw e;
      }

   }
   
   /**
    * Return true if specified string exist, return false 
    * otherwise.
    *
    * @param subString string to be checked
    */
   public static boolean assertText(String locator, String subString){
      try {
         
        // A null text throws here, which is caught, so the result is false.
        return getText(locator).contains(subString);
         
      }
      catch(Exception e) {
         System.out.println(e.getMessage());
         return false;
      }
      
   }
   
   /**
    * Return true if exact specified string exist, return false 
    * otherwise.
    *
    * @param subString string to be checked
    */
   public static boolean assertTextExact(String locator, String subString){
      try {
         // A null text is caught in the same way and gives false.
         return getText(locator).equals(subString);
      }
      catch(Exception e) {
         System.out.println(e.getMessage());
         return false;
      }
   }
   
   /**
    * Return true if specified string exist, return false 
    * otherwise.
    *
    * @param subString string to be checked
    */
   public static boolean assertTextExists(String subString) {
         return selenium.getHtmlSource().contains(subString);
   }
   
   /**
    * Check the checked property of an element to true, this is noop if 
    * item is already checked to true.
    *
    * @param locator an element locator
    */
   public static boolean check(String locator){ 
      try {
         // Clicks only when the box is unchecked, so repeated calls never toggle it back.
         if (assertSelected(locator)) {
            return true;
         }else {
            return click(locator);
         }
      }catch(Exception e) {
         System.out.println(e.getMessage());
         return false;
      }

   }
   
   /**
    * Uncheck the checked property of an element, this is noop 
    * if item is already checked to false.
    *
    * @param locator an element locator
    */
   public static boolean unCheck(String locator){
      try {
         // Clicks only when the box is checked, so repeated calls never toggle it back.
         if (!assertSelected(locator)) {
            return true;
         }else {
            return click(locator);
         }
      }catch(Exception e) {
         System.out.println(e.getMessage());
         return false;
      }
   }
   
   /**
    * Causes the script to pause for specified amount of time.
    * Method will return false if call to Thread.sleep fails.
    * timeout values are specific in milliseconds
    * @param time
    */
   public static boolean pause(int time) {
       try {
           Thread.sleep(time);
           return true;
       }
       catch(InterruptedException e) {
           // Returns false if the sleep is interrupted.
           return false;
       }
   }
   
   /**
    * Converts string to a formatted date and types it into the field.
    * 
    * @param locator
    * @param value
    * @param outDate   formatted date
    * @return boolean  true for success, false for failure.
    */
   public static boolean setDate(String locator, String value, StringBuilder outDate) {
        String tempValue = "";
        Date convertedDate = null;
        
        // With this format the typed date has no leading zeros on month or day and a two-digit
        // year.
        SimpleDateFormat dateFormat = 
                            new SimpleDateFormat("M/d/yy");
        try {
            convertedDate = dateFormat.parse(value);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
            return false;
        }
        tempValue = dateFormat.format(convertedDate);
        // outDate gets the formatted value before typing, even if typing then fails.
        outDate.append(tempValue);
        
        return Browser.type(locator, tempValue);
    }
   
   /**
    * Method will return false if call to setSpeed fails.
    * timeout values are specific in milliseconds
    * @param time
    * @return
    */
   public static boolean setSpeed(int time) {
     try {
         // The delay between Selenium commands, in milliseconds, passed as a string.
         selenium.setSpeed(String.valueOf(time));
         return true;
     }
     catch (Exception e) {
         return false;
     }
   }
   
   /**
    * Method selects an option from a select combo box. containing the specified value or label
    * Method will return false if call to select fails.
    * @param selectlocator
    * @param optionLocator
    * @return
    */
   public static boolean select(String selectLocator, String optionLocator) {
     try{
         selenium.select(selectLocator, optionLocator);
         return true;
     }catch(Exception e) {
         System.out.println(e.getMessage());
         return false;
     }
   }
   
   /**
    * Gets all of the select options from a select form element
    * @param selectLocator
    * @throws Exception 
    */
   public static String[] getSelectOptions(String selectLocator) throws Exception {
     try{        
         return selenium.getSelectOptions(selectLocator);
     }catch(Exception e) {
         System.out.println(e.getMessage());
         throw e;
     }
    }
   
   /**
    * Method waits for the progress bar to appear & disappear.
    * If the bar never appears, or, if the bar appears 
    * but never disappears, this method will return false
    * @param progressLocator
    * @param timeout
    * @return
    */
   public static boolean waitForProgress(String progressLocator, int timeout) {
       // timeout counts presence checks, not milliseconds, and both loops share it. With timeout
       // 10, a bar first seen on the 4th check leaves checks 3 to 10 to see it go. If it never
       // appears, the second loop does not run.
       int count = 0;

       /*
        * see if the progress window appears within the wait period.
        */
       while (count <= timeout && selenium.isElementPresent(progressLocator) == false) {
           count++;
       }
       /*
        * If the progress bar has appeared, wait for it to go away.
        */
       while (count <= timeout) {
           if (selenium.isElementPresent(progressLocator) == false) {
               return true;
           }
           count++;
       }
       /*
        * The event timed out.
        */
       return false;
   }
   
   /**
    * Returns the main window title(ApplicationHeader:AppName)
    * @throws Exception
    */
   public static String getMainWindowTitle () throws Exception {
         try {
          // Returns the first title that Selenium lists.
          return selenium.getAllWindowTitles()[0];
         }
         catch(Exception e) {
             System.out.println(e.getMessage());
             throw new Exception("Unable to find Main Window Title.");
         }
   }
   
   public static boolean mouseOver(String locator) throws Exception {
       try {
          selenium.mouseOver(locator);
          return true;
       }
       catch(Exception e) {
           System.out.println(e.getMessage());
           throw new Exception("Unable to find element to mouse over.");
       }
    }
   
   /**
    * Capture a PNG screenshot 
    * @param filename
    */
   public static boolean captureScreen(String filename) {
       try {
          selenium.captureScreenshot(filename);
          return true;
       }
       catch(Exception e) {
           System.out.println(e.getMessage());
           return false;
       }
    }
   /**
    * Verifies the image of the passed in element
    * @param locator
    * @throws Exception 
    */
   public static boolean verifyElement(String expectedSource, String locator) throws Exception {
       try {
           // Appends "@src" to form a Selenium attribute locator. This is a substring match on the
           // image source.
           return selenium.getAttribute(locator+"@src").contains(expectedSource);
       }
       catch(Exception e) {
           System.out.println(e.getMessage());
      throw e;
       }
   }
   
   /**
    * Gets the window name
    * @param index
    * @return
    */
   public static String getWindowNameAtIndex(int index) {
       String windowName = null;
       // Waits one second before listing windows. An index out of range prints a stack trace and
       // gives null.
       pause(1000);
       String[] windows = selenium.getAllWindowNames();
       try {
           windowName = windows[index];
       }
       catch (Exception e) {
           //invalid index
           e.printStackTrace();
           }
       return windowName;
   }
   
   /**
    * Select window by passing in window name
    * @param windowName
    * @return
    */
   public static boolean selectWindowByName(String windowName) {
       try {
           // "default" maps to null, which makes Selenium select the main window.
           if ("default".equals(windowName)) {
               selenium.selectWindow(null);
           }
           else {
               selenium.selectWindow(windowName);
           }
           return true;
       }
       catch (Exception e) {
           e.printStackTrace();
       }
       return false;
   }
   
   /**
    * close current window
    */
   public static void closeCurrentWindow() {
       selenium.close();
   }
   
   /**
    * Check if the portlet is minimized or not
    * @param locator
    * @param minimizedHeight
    * @return
    */
   public static boolean isPortletMinimized(String locator, int minimizedHeight) {
       // Compares exact pixel heights.
       return (selenium.getElementHeight(locator).intValue() == minimizedHeight);
   }
   
   /**
    * check if the portlet is maximized or not
    * @param locator
    * @param minimizedHeight
    * @return
    */
   public static boolean isPortletMaximized(String locator, int minimizedHeight) {
       // Any height other than the exact minimized height counts as maximized.
       return (!isPortletMinimized(locator, minimizedHeight));
   }
   
   /**
    * Check the target is editable or not
    * @param locator
    * @return
    */
   public static boolean isEditable(String locator) {
       return selenium.isEditable(locator);
   }
   
   /**
    * pass in window title
    * @param windowTitle
    * @return true/false
    */
   public static boolean isWindowTitleExist(String windowTitle) {
       String[] windows = selenium.getAllWindowTitles();
       
       for(String title : windows) {
           if (title.equals(windowTitle)) {
               return true;
           }
       }
       return false;
   }
   
   /**
    * select tab
    * @param locator
    * @return
    */
   public static boolean selectTab(String locator) {
       // Selects a frame. Always returns true; failures throw.
       selenium.selectFrame(locator);
       return true;
   }
   
   /**
    * Gets the element top position
    * @param locator
    * @return int top
    */
   public static int getElementPositionTop(String locator) {
       return selenium.getElementPositionTop(locator).intValue();
   }
   
   /**
    * Gets the window location
    * @return window.location String
    */
   public static String getWindowLocation() {
       return selenium.getLocation();
   }

   /**
    * Gets the selenium instance
    * @return DefaultSelenium
    */
   public static DefaultSelenium getSelenium() {
       // Null until one of the connect methods has run.
       return selenium;
   }
   
}
