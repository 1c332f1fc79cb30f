/*
 * Checked exception that only carries a message for its superclass.
 */
package com.elrara.call.core.callback;

public class CallException extends Exception
{
    private static final long serialVersionUID = 1L;

    public CallException(final String detailMessage)
    {
        super(detailMessage);
    }
}
