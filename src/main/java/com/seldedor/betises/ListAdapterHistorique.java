/*
 * Adapts a list of history rows, each a map of string keys to values, into list items built from
 * the affichage_item_historique layout. getView inflates a row only when no recycled view is given
 * and keeps its four text views in a ViewHolder stored as the view's tag, so later calls skip the
 * lookups. The numeric type code in each map is turned into a readable label before display. The
 * adapter holds the list it was given and reads it on every call, so changes to that list show
 * after the list view redraws.
 */
package com.seldedor.betises;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ListAdapterHistorique extends BaseAdapter
{
	/**
	 * Each map must hold a String under "date_add", "commentaire" and "type", and a non-null value
	 * under "note".
	 */
	private ArrayList<HashMap<String, Object>> Maps;
	private LayoutInflater mInflater;
	private Context context;

	public ListAdapterHistorique(ArrayList<HashMap<String, Object>> Maps, Context ctx)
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
		// The position doubles as the item id, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A null convertView means the list has no row to recycle, so one is inflated and its
		// views are looked up once.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.affichage_item_historique, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView
					.findViewById(R.id.txtHistoDate);
			holder.commentaire = (TextView) convertView
					.findViewById(R.id.txtHistoCommentaire);
			holder.note = (TextView) convertView
					.findViewById(R.id.txtHistonote);
			holder.type = (TextView) convertView
					.findViewById(R.id.txtHistotype);

			convertView.setTag(holder);
		} else
		{
			// A recycled view always carries the ViewHolder set on it when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.date.setText((String) Maps.get(position).get("date_add"));
		holder.commentaire.setText((String) Maps.get(position).get(
				"commentaire"));
		String typeBetise="";
		String typeB= (String) Maps.get(position).get("type");

		// Codes "0" to "3" pick a label, and any other code leaves the type text empty; bonus
		// entries are written with "0" and so show as "Rattrapage".
		if(typeB.contentEquals("0")){ typeBetise="Rattrapage";}
		if(typeB.contentEquals("1")){ typeBetise="Petite betise";}
		if(typeB.contentEquals("2")){ typeBetise="Betise moyenne";}
		if(typeB.contentEquals("3")){ typeBetise="Grosse betise";}
		
		// toString lets the note be stored as an Integer or a String in the map.
		holder.note.setText(Maps.get(position).get("note").toString());
		holder.type.setText(typeBetise);
		
		return convertView;
	}

	class ViewHolder
	{
		TextView date;
		TextView commentaire;
		TextView note;
		TextView type;
		int id;
	}
}
