package com.pribedex.ui.actions;

import org.apache.struts.actions.DispatchAction;

/**
 * Base of the application's Struts actions: the request parameter named in the mapping picks the
 * method to run.
 */
public abstract class CommonDispatchAction extends DispatchAction {
}
