/*
 * Builds FailedResponse objects: either a shared SystemFault response with empty text, or one that
 * carries a throwable's class name as its code and its message as its text.
 */
package com._1c.g5.fts.fcl.internal.util;

import com.e1c.g5.fts.fcl.api.FailedResponse;

public final class ApiUtils
{
	public static final FailedResponse SYSTEM_FAULT = FailedResponse.builder().setExceptionCode( "SystemFault" )
			.setExceptionText( "" ).build();

	public static FailedResponse wrapException( Throwable exc )
	{
		return FailedResponse.builder().setExceptionCode( exc.getClass().getName() )
				.setExceptionText( exc.getMessage() ).build();
	}

	private ApiUtils()
	{
	}
}
