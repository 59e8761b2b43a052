package com.brinoto.member.adapter;

import android.widget.BaseAdapter;

/**
 * The messages of a consultation. MessageActivity only holds one and asks it to redraw; it makes
 * none, so no rows are defined here.
 */
public abstract class MessageAdapter extends BaseAdapter {
}
