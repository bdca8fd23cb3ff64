package com.brirovan.rating;

/** Automatically generated file. DO NOT MODIFY */
public final class R
{
	public static final class string
	{
		public static final int app_name=0x7f05000a;

		private string()
		{
		}
	}

	private R()
	{
	}
}
