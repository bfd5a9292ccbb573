/*
 * Adapts String items for a spinner; all of its behaviour comes from AbstractSpinerAdapter.
 */
package org.beltaza.sesame.adapter;

import android.content.Context;

/***************************************************
 * 类名称：NormalSpinerAdapter
 * 类说明：普通样式的Spiner的适配器
 ***************************************************/
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {
	public NormalSpinerAdapter(Context pContext) {
		super(pContext);
	}

}
