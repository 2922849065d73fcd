/*
 * Builds and runs a GWT sign-on screen with user ID, password, company list, session date, a
 * sign-in button and a help link, and adds it to a caller-supplied parent panel when displaySignon
 * is called. The constructor checks its collaborators and creates every widget. init then fills
 * fields from cookies and application parameters, wires listeners, assembles the panels and starts
 * an asynchronous company fetch whose result fills the list and enables the button. Signing in, by
 * click or Enter, checks the fields, disables the button and passes the values to dalriliaSignon
 * with an internal listener. On success that listener stores cookies, may ask the user to confirm
 * a session date that falls outside or in a locked part of the fiscal calendar, then clears the
 * parent panel and notifies the external listener. On failure it re-enables the button, clears the
 * password and relays the failure; the button's enabled state is the gate that every sign-in path
 * checks or sets.
 */
package com.dalrilia.swt.client.signon;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Node;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.FocusListenerAdapter;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.KeyboardListenerAdapter;
import com.google.gwt.user.client.ui.MouseListenerAdapter;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.ui.builder.ApplicationParameters;
import com.zenvonor.swt.client.ui.builder.DefaultErrorDisplayer;
import com.zenvonor.swt.client.ui.builder.SwtErrorDisplayer;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.util.ClientMiscUtils;
import com.zenvonor.swt.client.widget.MessageDialogEvent;
import com.zenvonor.swt.client.widget.MessageDialogListener;
import com.zenvonor.swt.client.widget.SelectableItem;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtDateBox;
import com.zenvonor.swt.client.widget.SwtFlowPanel;
import com.zenvonor.swt.client.widget.SwtGridPanel;
import com.zenvonor.swt.client.widget.SwtHelpLink;
import com.zenvonor.swt.client.widget.SwtHorizontalPanel;
import com.zenvonor.swt.client.widget.SwtLabel;
import com.zenvonor.swt.client.widget.SwtListBox;
import com.zenvonor.swt.client.widget.SwtMessageDialog;
import com.zenvonor.swt.client.widget.SwtPasswordTextBox;
import com.zenvonor.swt.client.widget.SwtTextBox;
import com.zenvonor.swt.client.widget.SwtVerticalPanel;
import com.zenvonor.swt.client.widget.WidgetKey;

import java.util.Date;
import java.util.List;

/**
 * Every widget is a final field so that the inner listener classes can reach it through
 * DalriliaSignonPage.this.
 */
public class DalriliaSignonPage
{
   
   /**
    * Column 0 holds right-aligned labels and column 2 holds inputs, while column 1 gets no widget
    * in any row and sits between them as a gap.
    */
   private static final int FIRST_COLUMN_INDEX = 0;
   private static final int LAST_COLUMN_INDEX = 2;   
   /**
    * Row order of the 7-row login grid: rows 0 to 5 are filled by buildSignonPanel and row 6 stays
    * empty.
    */
   private static final int USER_ID_ROW_INDEX = 0;
   private static final int PASSWORD_ROW_INDEX = 1;
   private static final int COMPANY_ROW_INDEX = 2;
   private static final int SESSION_DATE_ROW_INDEX = 3;
   private static final int SIGN_IN_BUTTON_ROW_INDEX = 4;
   private static final int HELP_LINK_ROW_INDEX = 5;   
   /**
    * Extra pixels taken off when the company tooltip is flipped left or upward, so that it clears
    * the list box instead of touching it.
    */
   private static final int FLIPPED_OFFSET_X = 30;
   private static final int FLIPPED_OFFSET_Y = 15;    
   /**
    * Cookie names for values saved after a successful sign-on; init and onCompaniesSuccess read
    * them back to prefill the form.
    */
   public static final String USERID_COOKIE = "USERID_COOKIE";
   private static final String ORGID_COOKIE = "ORGID_COOKIE";
   private static final String SESSIONDATE_COOKIE = "SESSIONDATE_COOKIE";
   /**
    * 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int (limit about 2.147 billion)
    * before widening to long, so the constant does not overflow.
    */
   private static final long DEFAULT_COOKIE_EXPIRY = 1000 * 60 * 60 * 24 * 7; // in milliseconds (1 week)
   /**
    * Pattern with a four-digit year, then a two-digit month and day separated by hyphens;
    * storeCookies writes the session date in this form and init parses it back the same way.
    */
   private static final DateTimeFormat DATE_FORMAT = 
      DateTimeFormat.getFormat("yyyy-MM-dd");
   /**
    * Topic passed to openHelpWindow together with signonWebHelpPath when the help link is clicked.
    */
   private static final String SIGNON_WEB_HELP_TOPIC_ID =  "Portal/index_CSH.htm#111021001";
   /**
    * Form name used in every WidgetKey on this page, so all its widgets share one form identifier.
    */
   private static final String SIGNON_PAGE_FORM_ID = "DalriliaSignonPage";
   
   private final String signonWebHelpPath;
   /**
    * True when getSelectedCompanyItemDisplay returns an empty string; setTitleToolTipVisibility
    * sets it again before each tooltip decision.
    */
   private boolean isTitleTooltipVisible;     
   private final HasWidgets parentPanel;
   private final AbsolutePanel containerPanel;   
   private final DecoratorPanel signonDecoratorPanel;  
   private final SwtHorizontalPanel signonPanel;   
   private final SwtFlowPanel companyInfoPanel;     
   private final SwtFlowPanel loginPanel;      
   private final SwtHorizontalPanel signonHeaderPanel;      
   private final SwtFlowPanel signonFooterPanel;         
   private final SwtGridPanel loginGridPanel; 
   private final SwtLabel signInToDalriliaLabel; 
   private final SwtLabel userIDLabel; 
   private final SwtLabel passwordLabel; 
   private final SwtLabel companyLabel; 
   private final SwtLabel sessionDateLabel;     
   private final SwtTextBox userIDTextBox;
   private final SwtPasswordTextBox passwordTextBox;
   private final SwtListBox companyListBox;   
   private final SwtDateBox sessionDateBox;           
   private final SwtButton signinButton;     
   private final SwtHelpLink signonHelpLink;  
   private final SwtErrorStack errorStack;
   private final PopupPanel companyTooltipPopupPanel; 
   private final SwtFlowPanel companyTooltipPanel;    
   private final SwtErrorDisplayer errorDisplayer;    
   private final DalriliaCompanies dalriliaCompanies;
   /**
    * Notified directly by notifySignonSuccess; failures reach it only through
    * internalSignonListener.
    */
   private final DalriliaSignonListener externalSignonListener;
   /**
    * Wraps the external listener and is the listener actually handed to dalriliaSignon.signon.
    */
   private final InternalSignonListener internalSignonListener;
   private final DalriliaSignon dalriliaSignon;

   //Constructor.
   public DalriliaSignonPage(DalriliaSignon dalriliaSignon, 
      DalriliaSignonListener signonListener, HasWidgets parentPanel, 
      String signonWebHelpPath, SwtRequestDispatcher requestDispatcher, 
      SwtErrorStack errorStack)      
   {
      // Every collaborator except signonWebHelpPath is required; a null one fails at once, before
      // any field is assigned or any widget is built.
      if (null == dalriliaSignon)
      {
         throw new IllegalArgumentException("You must specify a value for the dalriliaSignon parameter.");
      }
      
      if (null == signonListener)
      {
         throw new IllegalArgumentException("You must specify a value for the signonListener parameter.");
      }
      
      if (null == parentPanel)
      {
         throw new IllegalArgumentException("You must specify a value for the parentPanel parameter");
      }
      
      if (null == errorStack)
      {
         throw new IllegalArgumentException("You must specify a value for the errorStack parameter");
      }      
      
      if (null == requestDispatcher)
      {
         throw new IllegalArgumentException("You must specify a value for the requestDispatcher parameter");
      }

      //Assign values.
      this.parentPanel = parentPanel;
      this.signonWebHelpPath = signonWebHelpPath;
      this.dalriliaSignon = dalriliaSignon;
      this.externalSignonListener = signonListener;      
      // The internal listener keeps its own reference to the same external listener and uses it to
      // relay failures.
      this.internalSignonListener = new InternalSignonListener(signonListener);
      this.errorStack = errorStack; 
      this.errorDisplayer = new DefaultErrorDisplayer(errorStack);
      // Errors put on the shared stack while the page is in use are shown through this displayer;
      // notifySignonSuccess later sets the listener to null.
      this.errorStack.setErrorListener(this.errorDisplayer.getPostBuildErrorListener());      
      
      //Instantiate widgets.
      this.containerPanel = new AbsolutePanel();        
      this.signonDecoratorPanel = new DecoratorPanel();
      this.signonPanel = new SwtHorizontalPanel(new WidgetKey(SIGNON_PAGE_FORM_ID, "signonPanel"), errorStack);   
      this.companyInfoPanel = new SwtFlowPanel(new WidgetKey(SIGNON_PAGE_FORM_ID, "companyInfoPanel"), errorStack);       
      this.loginPanel = new SwtFlowPanel(new WidgetKey(SIGNON_PAGE_FORM_ID, "loginPanel"), errorStack);       
      this.signonHeaderPanel = new SwtHorizontalPanel(new WidgetKey(SIGNON_PAGE_FORM_ID, "signonHeaderPanel"), errorStack);
      this.signonFooterPanel = new SwtFlowPanel(new WidgetKey(SIGNON_PAGE_FORM_ID, "signonFooterPanel"), errorStack);
      // 7 rows by 3 columns, addressed through the row and column index constants.
      this.loginGridPanel = new SwtGridPanel(new WidgetKey(SIGNON_PAGE_FORM_ID, "loginGridPanel"), 7, 3, errorStack);
      this.signInToDalriliaLabel = new SwtLabel(new WidgetKey(SIGNON_PAGE_FORM_ID, "signInToDalriliaLabel"), SystemLanguageResources.SignonContent.SIGNIN_LABEL.getValue(), errorStack);    
      this.userIDLabel = new SwtLabel(new WidgetKey(SIGNON_PAGE_FORM_ID, "userIDLabel"), SystemLanguageResources.SignonContent.USERID_LABEL.getValue(), errorStack);                              
      this.passwordLabel = new SwtLabel(new WidgetKey(SIGNON_PAGE_FORM_ID, "passwordLabel"), SystemLanguageResources.SignonContent.PASSWORD_LABEL.getValue(), errorStack);               
      this.companyLabel = new SwtLabel(new WidgetKey(SIGNON_PAGE_FORM_ID, "companyLabel"), SystemLanguageResources.SignonContent.COMPANY_LABEL.getValue(), errorStack);               
      this.sessionDateLabel = new SwtLabel(new WidgetKey(SIGNON_PAGE_FORM_ID, "sessionDateLabel"), SystemLanguageResources.SignonContent.SESSION_DATE_LABEL.getValue(), errorStack);                                          
      this.userIDTextBox = new SwtTextBox(new WidgetKey(SIGNON_PAGE_FORM_ID, "userIDTextBox"), errorStack);    
      this.passwordTextBox = new SwtPasswordTextBox(new WidgetKey(SIGNON_PAGE_FORM_ID, "passwordTextBox"), errorStack);          
      this.companyListBox = new SwtListBox(new WidgetKey(SIGNON_PAGE_FORM_ID, "companyListBox"), errorStack);       
      this.sessionDateBox = new SwtDateBox(new WidgetKey(SIGNON_PAGE_FORM_ID, "sessionDateBox"), errorStack); 
      this.signinButton = new SwtButton(new WidgetKey(SIGNON_PAGE_FORM_ID, "signinButton"), errorStack, SystemLanguageResources.SignonContent.SIGN_IN_BUTTON.getValue());
      this.signonHelpLink = new SwtHelpLink(new WidgetKey(SIGNON_PAGE_FORM_ID, "signonHelpLink"), SystemLanguageResources.SignonContent.HELP_LINK_TEXT.getValue(), this.errorStack);
      this.companyTooltipPopupPanel = new PopupPanel();
      this.companyTooltipPanel = new SwtFlowPanel(new WidgetKey(SIGNON_PAGE_FORM_ID, "tooltipPanel"), errorStack);
      // Loads the companies through the request dispatcher; the fetch is started at the end of
      // init, after the page has been built.
      this.dalriliaCompanies = new DalriliaCompanies(requestDispatcher, this.errorStack);  
      this.isTitleTooltipVisible = false;
            
      //Initialize the signon page.
      this.init();      
   }
   
   /**
    * Adds the built page to the parent panel; it also enables the button here if the company list
    * already has items.
    */
   public void displaySignon()
   {
      //Display signon.
      this.parentPanel.add(this.containerPanel);            
      
      String userID = (String) this.userIDTextBox.getValue();
      
      // When the user ID came from the cookie, only the password is still needed, so focus goes
      // straight to the password field.
      if ((null != userID) && (!userID.isEmpty()))
      {
         this.passwordTextBox.setFocus(true);
      }
           
      if (!this.companyListBox.getSelectableItems().isEmpty())
      {
         this.signinButton.setEnabled(true);
      }      
   }
   
   /**
    * Order matters: fields are prefilled, listeners attached, styles set, the grid filled and the
    * panels nested before the company fetch starts, so its callback finds a complete page.
    */
   private void init()
   {
      //Populate user id from user id cookie (if any). 
      String userID = Cookies.getCookie(USERID_COOKIE); 
      
      // Prefills only a non-empty cookie value; otherwise the text box keeps its initial content.
      if ((null != userID) && (!userID.isEmpty()))
      {
         this.userIDTextBox.setValue(userID);
      }
            
      //Populate session date. Passed in parameter has first preference followed by
      //session date cookie and the fallback is today.
      Date urlDate = ApplicationParameters.getSageERPSessionDate();
      
      if (null != urlDate)
      {
         this.sessionDateBox.setValue(urlDate);
      }
      else
      {
         // Starts from the current date, so a missing, empty or unparsable cookie leaves today as
         // the session date.
         String sDate = Cookies.getCookie(SESSIONDATE_COOKIE);
         Date sessionDate = new Date();
         
         if ((null != sDate) && (!sDate.isEmpty()))
         {
            try
            {
               // trim lets a stored value with surrounding whitespace still parse; any exception
               // from parse is ignored and sessionDate keeps today.
               sessionDate = DATE_FORMAT.parse(sDate.trim());
            }
            catch (Exception exc)
            {
            }
         }
         
         this.sessionDateBox.setValue(sessionDate);
      }      
      
      // Sets the HTML autocomplete attribute to off directly on the underlying elements of both
      // credential fields.
      this.userIDTextBox.getElement().setAttribute("autocomplete", "off");
      this.passwordTextBox.getElement().setAttribute("autocomplete", "off");
      
      //Add click listener for the signon button.
      this.signinButton.addClickListener(new SignonClickListener());
      
      //Add click listener for the help link.
      this.signonHelpLink.addClickListener(new HelpClickListener());         
      
      //Add listener for the userId text box.
      this.userIDTextBox.addFocusListener(new UserIdFocusListener());
      
      //Add keyboard listeners.
      SignonFieldsKeyboardListener signonKeyboardListener = new SignonFieldsKeyboardListener();
      // One listener instance serves the three text-entry fields; the company list box gets none,
      // so Enter there does not start a sign-in.
      this.userIDTextBox.addKeyboardListener(signonKeyboardListener);
      this.passwordTextBox.addKeyboardListener(signonKeyboardListener);
      this.sessionDateBox.addKeyboardListener(signonKeyboardListener);
       
      //Add listener for mouse in and out events for the companies listbox.
      this.companyListBox.addMouseListener(new CompanyListBoxMouseAdapter());                  
                            
      //Apply style class names.      
      this.setSignonStyle();

      //Build the signon panel.      
      this.buildSignonPanel();
      
      //Build the signon page.
      this.buildSignonPage();             
      
      //Initiate retrieval of companies.
      this.dalriliaCompanies.getCompanies(new CompaniesListener());      
   }  
    
   /**
    * Nests the panels as container, then decorator, then signonPanel with the company info area
    * before the login area, then loginPanel with header and footer, and the footer holds the grid.
    * The tooltip popup only gets its content panel here and is not shown.
    */
   private void buildSignonPage()
   {               
      //Assemble all components into the page.
      this.signonFooterPanel.add(this.loginGridPanel);
      this.loginPanel.add(this.signonHeaderPanel);
      this.loginPanel.add(this.signonFooterPanel);
      this.signonPanel.add(this.companyInfoPanel);
      this.signonPanel.add(this.loginPanel);         
      this.signonDecoratorPanel.add(this.signonPanel);      
      this.containerPanel.add(this.signonDecoratorPanel);
      this.companyTooltipPopupPanel.add(this.companyTooltipPanel);      
   }    
   
   /**
    * setStyleName replaces all existing style names on a widget, while addStyleName appends one,
    * so the list box, date box, button and help link keep any style names they already had.
    */
   private void setSignonStyle()
   { 
      //Apply style class names.      
      this.signInToDalriliaLabel.setStyleName("SignInToDalriliaHeader");
      this.userIDLabel.setStyleName("signonLabel");      
      this.passwordLabel.setStyleName("signonLabel");      
      this.companyLabel.setStyleName("signonLabel");        
      this.sessionDateLabel.setStyleName("signonLabel");           
      this.userIDTextBox.setStyleName("signonTextBox");
      this.passwordTextBox.setStyleName("signonTextBox");  
      this.companyListBox.addStyleName("signonListBox");   
      this.sessionDateBox.addStyleName("signonDateBox"); 
      this.signinButton.addStyleName("signonButton"); 
      this.signonHelpLink.addStyleName("signonHelpLink");   
      
      this.containerPanel.setStyleName("PortalSignon");            
      this.signonDecoratorPanel.setStyleName("signonDecorator");  
      this.signonPanel.setStyleName("signonPanel");
      this.companyInfoPanel.setStyleName("companyInfoPanel");         
      this.loginPanel.setStyleName("loginPanel"); 
      this.signonHeaderPanel.setStyleName("signonHeaderPanel");
      this.signonFooterPanel.setStyleName("signonFooterPanel");       
      this.loginGridPanel.setStyleName("signonGridPanel");
      this.companyTooltipPopupPanel.setStyleName("signonCompanyTooltip");      
            
      //Apply the size of the signon button explicitly.
      this.signinButton.setSize("82px", "24px");         
   }
   
   /**
    * Fills rows 0 to 5 of the grid and leaves the button disabled; only a successful company load
    * or displaySignon with a non-empty list enables it.
    */
   private void buildSignonPanel()
   {
      //Add header.                    
      this.signonHeaderPanel.add(this.signInToDalriliaLabel);
      
      //Add user id, password, company and session date labels.      
      this.setFirstColumnLabel(USER_ID_ROW_INDEX, this.userIDLabel);
      this.loginGridPanel.setWidget(USER_ID_ROW_INDEX, LAST_COLUMN_INDEX, this.userIDTextBox);       
      this.setFirstColumnLabel(PASSWORD_ROW_INDEX, this.passwordLabel);            
      this.loginGridPanel.setWidget(PASSWORD_ROW_INDEX, LAST_COLUMN_INDEX, this.passwordTextBox);                  
      this.setFirstColumnLabel(COMPANY_ROW_INDEX, this.companyLabel);      
      this.loginGridPanel.setWidget(COMPANY_ROW_INDEX, LAST_COLUMN_INDEX, this.companyListBox);
      this.setFirstColumnLabel(SESSION_DATE_ROW_INDEX, this.sessionDateLabel);            
      this.loginGridPanel.setWidget(SESSION_DATE_ROW_INDEX, LAST_COLUMN_INDEX, this.sessionDateBox);
      
      //Add signin button.
      this.loginGridPanel.setWidget(SIGN_IN_BUTTON_ROW_INDEX, LAST_COLUMN_INDEX, this.signinButton);
      
      //Disable the button until companies are loaded and there is at least one 
      //company in the list.
      this.signinButton.setEnabled(false);
      
      //Add signon help link inside a vertical panel.
      SwtVerticalPanel linkPanel = new SwtVerticalPanel();
      linkPanel.add(this.signonHelpLink);
      // The help link goes into row 5, column 2, wrapped in its own vertical panel.
      this.loginGridPanel.setWidget(HELP_LINK_ROW_INDEX, LAST_COLUMN_INDEX, linkPanel);  
   }
   
   /**
    * Puts the label in column 0 and right-aligns it so that it lines up next to the input across
    * the empty middle column.
    */
   private void setFirstColumnLabel(int row, SwtLabel label)
   {
      this.loginGridPanel.setWidget(row, FIRST_COLUMN_INDEX, label);
      label.setHorizontalAlignment(HorizontalPanel.ALIGN_RIGHT);      
   }
   
   /**
    * Checks the company, then user ID, then password, then session date; the first missing one
    * puts a single error and returns with the button unchanged, so if both company and user ID are
    * missing only SPECIFYCOMPANY is reported. When all are present the button is disabled and is
    * enabled again only by onSignonFailure or by answering No to the fiscal warning.
    */
   private void signon()
   {
      //Validate values.
      OrgInfo org = (OrgInfo) this.companyListBox.getValue();
      String userId = (String) this.userIDTextBox.getValue(); 
      String password = (String) this.passwordTextBox.getValue();      
      Date sessionDate = (Date) this.sessionDateBox.getValue();
      
      // A null selection and a company without an ID both give the same SPECIFYCOMPANY error.
      if (null == org)
      {
         this.errorStack.putError(SystemLanguageResources.SignonContent.SPECIFYCOMPANY.getValue());
         return;
      }
        
      String orgId = org.getId();
      
      if ((null == orgId) || orgId.isEmpty())
      {
         this.errorStack.putError(SystemLanguageResources.SignonContent.SPECIFYCOMPANY.getValue());
         return;
      }
           
      // The name is not checked and is passed on as it is.
      String orgName = org.getName();
      
      if ((null == userId) || (userId.isEmpty()))
      {
         this.errorStack.putError(SystemLanguageResources.SignonContent.SPECIFYUSER.getValue());
         return;
      }
      
      if ((null == password) || (password.isEmpty()))
      {
         this.errorStack.putError(SystemLanguageResources.SignonContent.SPECIFYPASSWORD.getValue());
         return; 
      }
      
      if (null == sessionDate)
      {
         this.errorStack.putError(SystemLanguageResources.SignonContent.SPECIFYSESSIONDATE.getValue());
         return;
      }      
      
      //Disable the signin button until the login finishes.
      this.signinButton.setEnabled(false);
          
      //Submit for signon.
      this.dalriliaSignon.signon(orgId, orgName, userId, password, 
         sessionDate, this.internalSignonListener);
   }
   
   /**
    * The expiry is the client clock plus one week, for example now plus 604,800,000 ms, and each
    * successful sign-on pushes it forward again. With a null domain and path "/", the cookies are
    * sent for every path of the host, and the secure flag is false.
    */
   private void storeCookies(String user, String org, Date sessionDate)
   {
      //Store user id, company and session date. 
      long longDate = new Date().getTime();
      longDate += DEFAULT_COOKIE_EXPIRY;
      Date expiryDate = new Date(longDate);
      
      Cookies.setCookie(USERID_COOKIE, user, expiryDate, null, "/", false);
      Cookies.setCookie(ORGID_COOKIE, org, expiryDate, null, "/", false);
      
      // Written with DATE_FORMAT, the same pattern init uses to parse it back.
      String sDate = DATE_FORMAT.format(sessionDate);
      Cookies.setCookie(SESSIONDATE_COOKIE, sDate, expiryDate, null, "/", false);           
   }
   
   /**
    * Walks the child nodes of the list box element and sets each one's title attribute to the text
    * of its first child, so hovering an option shows its full text. It first refreshes the tooltip
    * visibility flag.
    */
   private void setCompanyListOptionTitle()
   {
      this.setTitleToolTipVisibility();
      Element companyListElement = this.companyListBox.getElement();    
      
      if (null == companyListElement)
      {
         return;
      }

      NodeList<Node> companyListChildNodes = companyListElement.getChildNodes();
      
      if (null != companyListChildNodes)
      {
         int count = companyListChildNodes.getLength();
                  
         for(int index = 0; index < count; index++) 
         {               
            Node childNode = companyListChildNodes.getItem(index);
            
            if (null != childNode)
            {
               String companyListOptionText = childNode.getFirstChild().getNodeValue();
               
               if ((null != companyListOptionText) && !companyListOptionText.isEmpty())
               {
                  // The cast is needed because DOM.setAttribute takes the user-client Element type
                  // rather than a generic Node.
                  DOM.setAttribute((com.google.gwt.user.client.Element)childNode, "title", companyListOptionText);                    
               }
            }
         }         
      }          
   }
      
   /**
    * The flag becomes true when no company is selected (index below 0) or when the selected item's
    * display text is empty.
    */
   private void setTitleToolTipVisibility()
   {      
      String companyItemDisplay = this.getSelectedCompanyItemDisplay();
      this.isTitleTooltipVisible = companyItemDisplay.isEmpty();
   }
   
   
   
   /////////////////////////////////// listeners ///////////////////////////////////
   
   
   //Listener that retrieves companies and handles the resulting event.
   private class CompaniesListener implements DalriliaCompaniesListener
   {    
      /**
       * Leaves the button disabled after a failed fetch, so neither clicking nor pressing Enter
       * can start a sign-in.
       */
      @Override
      public void onCompaniesFailure()         
      {
         //Disable the button.
         DalriliaSignonPage.this.signinButton.setEnabled(false);
      }

      /**
       * The company to preselect is taken from the dataset application parameter, or from
       * ORGID_COOKIE when that parameter is null or empty. Only entries of type COMPANY are
       * listed, in the order received. For example, with no parameter and a cookie holding X, the
       * first COMPANY entry whose ID equals X is selected; if none matches, the list box keeps
       * whatever selection setSelectableItems gives it.
       */
      @Override
      public void onCompaniesSuccess(List<OrgInfo> companies)
      {
         //Populate the company drop down list box.
         //Select the company given by the dataset parameter, or else the one stored in the cookie.
         String orgID = ApplicationParameters.getSageERPDataset();
         
         if ((null == orgID) || orgID.isEmpty())
         {
            orgID = Cookies.getCookie(ORGID_COOKIE);
         }
         
         OrgInfo selectedCompany = null;
         SelectableItemList companyItemList = new SelectableItemList();
         
         for (OrgInfo company : companies)
         {
            if (company.getType() == OrgInfo.OrgType.COMPANY)
            {               
               companyItemList.add(new SelectableItem(company.getName(), company));
               
               // The null check on selectedCompany keeps the first match when several companies
               // share an ID.
               if ((null == selectedCompany) && (null != orgID) && 
                  !orgID.isEmpty() && company.getId().equals(orgID))                
               {
                  selectedCompany = company;
               }
            }
          }
         
         // With no COMPANY entries, the list box is left as it was, an error is reported and the
         // button stays disabled.
         if (companyItemList.isEmpty())
         {
            DalriliaSignonPage.this.errorStack.putError(SystemLanguageResources.SignonContent.NOCOMPANIES.getValue());
            
            //Disable the button.
            DalriliaSignonPage.this.signinButton.setEnabled(false);
            return;
         }
                          
         //Assign.
         DalriliaSignonPage.this.companyListBox.setSelectableItems(companyItemList);
         
         if (null != selectedCompany)
         {
            DalriliaSignonPage.this.companyListBox.setValue(selectedCompany);
         }
         
         //Display the companies as title item tips.
         DalriliaSignonPage.this.setCompanyListOptionTitle();
      
         //Enable the button.
         DalriliaSignonPage.this.signinButton.setEnabled(true);         
      }            
   }
   
   /**
    * While the pointer is over the company list box, shows a popup with the selected company's
    * display text; the popup is hidden when the pointer leaves.
    */
   private class CompanyListBoxMouseAdapter extends MouseListenerAdapter    
   {    
      @Override
      public void onMouseEnter(Widget sender)
      {        
         //Show the popup panel only if a company is selected.
         String companyItemDisplay = DalriliaSignonPage.this.getSelectedCompanyItemDisplay();
         
         // With nothing selected there is nothing to show, so the popup is left in whatever state
         // it is in.
         if (companyItemDisplay.isEmpty())
         {
            return;
         }
          
         DalriliaSignonPage.this.setTitleToolTipVisibility();
         
         if (!DalriliaSignonPage.this.isTitleTooltipVisible)
         {
            // Clearing first and adding a fresh label means the popup shows only the current
            // selection's text, not text from earlier hovers.
            DalriliaSignonPage.this.companyTooltipPanel.clear();
            DalriliaSignonPage.this.companyTooltipPanel.add(
               new SwtLabel(new WidgetKey("DalriliaSignonPage", "tooltipLabel"), 
               companyItemDisplay, DalriliaSignonPage.this.errorStack));             
            // GWT's setPopupPositionAndShow calls the callback to place the popup before making it
            // visible.
            DalriliaSignonPage.this.companyTooltipPopupPanel.setPopupPositionAndShow(
               new CompanyTooltipPopupPositionCallback());             
         }
         else
         {
            DalriliaSignonPage.this.companyTooltipPopupPanel.hide();
         }              
      }  
      
      @Override
      public void onMouseLeave(Widget sender)
      {                  
         DalriliaSignonPage.this.companyTooltipPopupPanel.hide();
      } 
   }
   
   /**
    * Places the tooltip just right of the list box and flips it when it would leave the visible,
    * scrolled area. It ignores its width and height arguments and reads the popup's own offsets
    * instead.
    */
   private class CompanyTooltipPopupPositionCallback implements PopupPanel.PositionCallback
   {
      @Override
      public void setPosition(int offsetWidth, int offsetHeight)   
      {  
         //If the tooltip panel goes off the scrolled window pane, flip it 
         //around the drop-down box.
         int popupOffsetWidth = DalriliaSignonPage.this.companyTooltipPopupPanel.getOffsetWidth();
         int popupOffsetHeight = DalriliaSignonPage.this.companyTooltipPopupPanel.getOffsetHeight();
         int companyListBoxOffsetWidth = DalriliaSignonPage.this.companyListBox.getOffsetWidth();
         int companyListBoxOffsetHeight = DalriliaSignonPage.this.companyListBox.getOffsetHeight();      
         // These are the popup's right and bottom edges as if it were placed past the list box's
         // bottom-right corner. Example: list box left 100 and width 200, popup width 150 gives
         // popupX = 450; list box top 50 and height 20, popup height 18 gives popupY = 88.
         int popupX = DalriliaSignonPage.this.companyListBox.getAbsoluteLeft() + companyListBoxOffsetWidth + popupOffsetWidth;
         int popupY = DalriliaSignonPage.this.companyListBox.getAbsoluteTop() + companyListBoxOffsetHeight + popupOffsetHeight;              
         
         //If the popup panel will be hidden on the right, flip it to the left.
         if (popupX > Window.getScrollLeft() + Window.getClientWidth())
         {
            // Continuing the example with a visible right edge at 400: 450 > 400, so popupX = 450
            // - (200 + 150 + 30) = 70, and after the width adjustment below the popup spans -80 to
            // 70, ending 30 px left of the list box.
            popupX -= (companyListBoxOffsetWidth + popupOffsetWidth + FLIPPED_OFFSET_X) ;
         }
         
         //If the popup panel will be hidden on the bottom, flip it to the top.
         if (popupY > Window.getScrollTop() + Window.getClientHeight())
         {
            // Continuing the example with a bottom flip: popupY = 88 - (20 + 15) = 53; after the
            // adjustment below the top is 17 and the bottom is 35, which is 15 px above the list
            // box top at 50.
            popupY -= (companyListBoxOffsetHeight + FLIPPED_OFFSET_Y);
         }
         
         //Adjust for the width and offset of the popup panel.  
         popupX = popupX - popupOffsetWidth;
         // Unflipped example: x = 450 - 150 = 300, the list box's right edge; y = 88 - 36 = 52,
         // just below the list box top.
         popupY = popupY - (2 * popupOffsetHeight);

         DalriliaSignonPage.this.companyTooltipPopupPanel.setPopupPosition(popupX, popupY);        
      }          
   }

   //Keyboard listener for key press events on signon fields (userId, password and session date)
   private class SignonFieldsKeyboardListener extends KeyboardListenerAdapter
   {
      /**
       * Enter signs in only while the button is enabled, so it cannot submit again while a sign-on
       * is pending or before the companies have loaded.
       */
      @Override
      public void onKeyPress(Widget sender, char keyCode, int modifiers) 
      {
         //If the key pressed was the ENTER key, perform login.
         if ((keyCode == KeyboardListener.KEY_ENTER) 
            && DalriliaSignonPage.this.signinButton.isEnabled()) 
         {
            DalriliaSignonPage.this.signon();
         }
      }
   }

   private class UserIdFocusListener extends FocusListenerAdapter
   {
      /**
       * The user ID is upper-cased only when the field loses focus, so a value typed and submitted
       * with Enter before leaving the field is sent as typed.
       */
      @Override
      public void onLostFocus(Widget sender)
      {
         //Change letters to upper case.
         String userId = (String) DalriliaSignonPage.this.userIDTextBox.getValue();
         
         if ((null != userId) && !userId.isEmpty())
         {
            DalriliaSignonPage.this.userIDTextBox.setValue(userId.toUpperCase());            
         }
      }
   }

   //Handler for help link clicks.
   private class HelpClickListener implements ClickListener
   {
      /**
       * Opens help using the path given to the constructor and the fixed sign-on topic.
       */
      public void onClick(Widget sender)
      {
         ClientMiscUtils.openHelpWindow(DalriliaSignonPage.this.signonWebHelpPath, SIGNON_WEB_HELP_TOPIC_ID);        
      }
   }

   //Handler for sign in button clicks.
   private class SignonClickListener implements ClickListener
   {
      /**
       * Shares signon() with the Enter key path, so both run the same checks.
       */
      public void onClick(Widget sender)
      {
         DalriliaSignonPage.this.signon();
      }
   }
   
   //Listener that receives the signon response, updates the page and relays
   //the result to the external signon listener.
   private class InternalSignonListener implements DalriliaSignonListener
   {
      /**
       * The same external listener the page holds; used here only to relay failures.
       */
      private DalriliaSignonListener externalSignonListener;
      
      //Constructor.
      public InternalSignonListener(DalriliaSignonListener externalSignonListener)
      {
         this.externalSignonListener = externalSignonListener;
      }
      
      //Handler for login failure.
      public void onSignonFailure(DalriliaSignonEvent dalriliaSignonEvent)
      {
         //Re-enable the sign in button.
         DalriliaSignonPage.this.signinButton.setEnabled(true);
         
         //Clear the password text.
         DalriliaSignonPage.this.passwordTextBox.setText("");
                  
         //Notify the external listener of the failure.
         try
         {
            // Exceptions from the external listener are logged as warnings and not thrown again,
            // so the page updates above stay in place.
            this.externalSignonListener.onSignonFailure(dalriliaSignonEvent);
         }
         catch(Exception e)
         {
            ClientLogManager.warning("The DalriliaSignonListener failed to handle the onSignonFailure "
               + " notification. Reason: " 
               + ClientMiscUtils.getSafeExceptionMessage(e), null, e);
         }            
      }
      
      /**
       * Shows a Yes/No confirmation whose answer goes to FiscalCalendarWarningHandler; the button
       * stays disabled while the dialog is open.
       */
      private void showFiscalCalendarWarning(DalriliaSignonEvent dalriliaSignonEvent, 
         DalriliaSignon.SignonStatus status)
      {
         
         String title = SystemLanguageResources.SignonContent.SESSIONDATE_TITLE.getValue();
         String message = "";
         
         // Only onSignonSuccess calls this, and only with one of the two fiscal statuses, so any
         // status other than outside-calendar shows the locked-period message.
         if (status.equals(DalriliaSignon.SignonStatus.DATE_OUTSIDE_FISCAL_CALENDAR))
         {
            message = SystemLanguageResources.SignonContent.STATUS_SESSIONDATE_OUTSIDE_FISCAL_CALENDAR.getValue();
         }
         else
         {
            message = SystemLanguageResources.SignonContent.STATUS_SESSIONDATE_IN_LOCKED_FISCAL_PERIOD.getValue();
         }
         
         FiscalCalendarWarningHandler warning = new FiscalCalendarWarningHandler(dalriliaSignonEvent);
         
         SwtMessageDialog.showMessageDialog(title, message, 
            SwtMessageDialog.ResponseButtonSetType.YES_NO, 
            SwtMessageDialog.MessageType.CONFIRM, "", 
            new MessageDialogListener[] { warning });         
      }
            
      //Handler for login success.
      public void onSignonSuccess(DalriliaSignonEvent dalriliaSignonEvent)
      {                    
         //Store user id, company and session date. 
         DalriliaSignonPage.this.storeCookies(dalriliaSignonEvent.getUserId(), dalriliaSignonEvent.getCompanyId(), dalriliaSignonEvent.getSessionDate());            
          
         // The cookies above are saved before the status is checked, so they are kept even if the
         // user then answers No to the fiscal warning.
         DalriliaSignon.SignonStatus status = dalriliaSignonEvent.getSuccessStatus();
         
         //If the session date is not within fiscal period or is locked, warn the user and 
         //let him continue or cancel login.
         if (status.equals(DalriliaSignon.SignonStatus.DATE_OUTSIDE_FISCAL_CALENDAR) ||
            status.equals(DalriliaSignon.SignonStatus.DATE_IN_LOCKED_FISCAL_PERIOD))
         {
            this.showFiscalCalendarWarning(dalriliaSignonEvent, status);                        
         }
         
         //Otherwise just sign on at this point.
         else
         {
            //Signon was successful.
            DalriliaSignonPage.this.notifySignonSuccess(dalriliaSignonEvent);
         }                     
      }      
   }

   /**
    * Shared by the path without a warning and by a Yes answer. clear() removes every child of the
    * parent panel, not only this page, and the error listener is set to null so that later errors
    * are no longer shown here.
    */
   private void notifySignonSuccess(DalriliaSignonEvent dalriliaSignonEvent)
   {
      //Clear the signon page widgets from view.
      DalriliaSignonPage.this.parentPanel.clear();
      
      //Set listener to stop display of any further messages.
      DalriliaSignonPage.this.errorStack.setErrorListener(null); 
      
      //Notify the external signon listener of the success.
      try
      {
         DalriliaSignonPage.this.externalSignonListener.onSignonSuccess(dalriliaSignonEvent);
      }
      catch(Exception e)
      {
         // As with failures, an exception from the external listener is logged and swallowed, so
         // the page has already been removed either way.
         ClientLogManager.warning("The DalriliaSignonListener failed to handle the onSignonSuccess "
            + " notification. Reason: " 
            + ClientMiscUtils.getSafeExceptionMessage(e), null, e);
      }           
   }
   
   /**
    * Returns an empty string when no item is selected (index below 0), or otherwise the list box's
    * display text for the selected item.
    */
   private String getSelectedCompanyItemDisplay()
   {
      //Return empty string when no company is selected.
      int companyItemIndex = this.companyListBox.getSelectedIndex();

      if (companyItemIndex < 0)
      {
         return "";
      }

      return this.companyListBox.getItemDisplay(companyItemIndex);      
   }
   
   /**
    * Holds the success event so that a Yes answer can finish the sign-on later.
    */
   private class FiscalCalendarWarningHandler implements MessageDialogListener
   {
      private final DalriliaSignonEvent dalriliaSignonEvent;
         
      public FiscalCalendarWarningHandler(DalriliaSignonEvent dalriliaSignonEvent)
      {
         this.dalriliaSignonEvent = dalriliaSignonEvent;
      }      
      
      public void onRespond(MessageDialogEvent evt)
      {
         // Any answer other than YES only re-enables the button; the page, including the entered
         // password, stays as it is so the user can change the date and try again.
         if (evt.getResponse() == SwtMessageDialog.ResponseButtonType.YES)
         {
            DalriliaSignonPage.this.notifySignonSuccess(this.dalriliaSignonEvent);
         }
         else
         {
            //Re-enable the button.
            DalriliaSignonPage.this.signinButton.setEnabled(true);
         }
      }
   }
}
