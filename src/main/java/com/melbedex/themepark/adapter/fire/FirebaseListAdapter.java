/*
 * Mirrors a Firebase query into two parallel lists, models and keys, that share indexes. The child
 * listener registered in the constructor keeps them in step with the database. BaseAdapter reads
 * only the models; the keys serve to locate a row when its child changes or is removed.
 */
package com.melbedex.themepark.adapter.fire;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that follows the children of a Firebase location: each child is read as modelClass,
 * kept in the database's order and shown in a row of the given layout through populateView.
 * cleanup() stops following the location and empties the list.
 */
public abstract class FirebaseListAdapter<T> extends BaseAdapter {

    /**
     * mModels and mKeys always have the same length, and the key at each index is that model's
     * key.
     */
    private Query mRef;
    private Class<T> mModelClass;
    private int mLayout;
    private LayoutInflater mInflater;
    private List<T> mModels = new ArrayList<>();
    private List<String> mKeys = new ArrayList<>();
    private ChildEventListener mListener;

    /**
     * The listener is attached immediately, so rows start arriving once the adapter is built, and
     * they keep arriving until cleanup().
     */
    public FirebaseListAdapter(Query mRef, Class<T> mModelClass, int mLayout, Activity activity) {
        this.mRef = mRef;
        this.mModelClass = mModelClass;
        this.mLayout = mLayout;
        mInflater = activity.getLayoutInflater();

        mListener = this.mRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                T model = snapshot.getValue(FirebaseListAdapter.this.mModelClass);
                // Goes right after its predecessor, or first when it has none.
                int index = previousChildName == null ? 0 : mKeys.indexOf(previousChildName) + 1;
                // A predecessor missing from mKeys makes indexOf return -1, giving index 0. For
                // example, keys [a, b] with predecessor b give index 2, the end.
                mModels.add(index, model);
                mKeys.add(index, snapshot.getKey());
                notifyDataSetChanged();
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                int index = mKeys.indexOf(snapshot.getKey());
                // Changes for keys not held in the list are ignored.
                if (index >= 0) {
                    mModels.set(index, snapshot.getValue(FirebaseListAdapter.this.mModelClass));
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                int index = mKeys.indexOf(snapshot.getKey());
                if (index >= 0) {
                    // Both lists lose the same index, which keeps them aligned.
                    mKeys.remove(index);
                    mModels.remove(index);
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void cleanup() {
        // The listener is removed before clearing, so no callback can refill the lists afterwards.
        mRef.removeEventListener(mListener);
        mModels.clear();
        mKeys.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int i) {
        return mModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so a row's id shifts whenever rows are inserted or removed
        // before it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row keeps its old content, so populateView must set every field it uses.
        if (view == null) {
            view = mInflater.inflate(mLayout, viewGroup, false);
        }
        populateView(view, mModels.get(i));
        return view;
    }

    protected abstract void populateView(View v, T model);
}
