/*
 * Binds a list of child maps to rows of affichage_item, where each row shows the full name, the
 * note over 20, a photo and a background chosen by sex. getView reuses a recycled row through the
 * ViewHolder kept in its tag. It resets every field it sets, so nothing from an earlier child
 * stays on the row. The adapter holds the caller's list itself, so counts and items follow
 * whatever that list holds when they are asked for.
 */
package com.seldedor.betises;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each map holds "prenom" (the full name), "note", "sexe" and "img" (a file path, or null), as
 * MoniteurbetisesActivity builds it.
 */
public class MyListAdapter extends BaseAdapter
{
	private ArrayList<HashMap<String, Object>> Maps;
	private LayoutInflater mInflater;
	private Context context;

	public MyListAdapter(ArrayList<HashMap<String, Object>> Maps, Context ctx)
	{
		this.context = ctx;
		this.Maps = Maps;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return Maps.size();
	}

	@Override
	public Object getItem(int position)
	{
		return Maps.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids change when rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			// The row is inflated without a parent, so its root takes no layout parameters from
			// the list.
			convertView = mInflater.inflate(R.layout.affichage_item, null);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layoutItem);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.prenom = (TextView) convertView.findViewById(R.id.txtitemprenom);
			holder.note = (TextView) convertView.findViewById(R.id.txtitemnote);

			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> map = Maps.get(position);
		holder.prenom.setText((String) map.get("prenom"));
		// A note of 17 shows as "17/20"; any object works here because it is concatenated.
		holder.note.setText(map.get("note") + "/20");
		// Without a photo, a recycled row goes back to the default picture.
		String img = (String) map.get("img");
		if (img != null) {
			holder.img.setImageBitmap(BitmapFactory.decodeFile(img));
		} else {
			holder.img.setImageResource(R.drawable.children);
		}
		// Fond bleu pour un garçon, rose pour une fille
		if ((Integer) map.get("sexe") == 1) {
			// The cast above unboxes sexe, so the map must hold an Integer. Only 1 gives blue, and
			// every other value gives pink.
			holder.layout.setBackgroundResource(R.drawable.bg_item_blue);
		} else {
			holder.layout.setBackgroundResource(R.drawable.bg_item_pink);
		}

		return convertView;
	}

	class ViewHolder
	{
		LinearLayout layout;
		ImageView img;
		TextView prenom;
		TextView note;
	}
}
