/*
 * Checked exception that adds nothing beyond its serial version identifier.
 */
package com.elrara.call.core.callback;

/**
 * 
 * @ClassName: CancelledException 
 * @Description: 任务取消
 */
public class CancelledException extends Exception
{

    private static final long serialVersionUID = -78123211381435596L;

}
