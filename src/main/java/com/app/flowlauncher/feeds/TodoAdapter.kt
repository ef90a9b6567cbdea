package com.app.flowlauncher.feeds

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.databinding.TodoHeaderLayoutBinding
import com.app.flowlauncher.databinding.TodoItemLayoutBinding

/**
 * Today's tasks under a header row, so task i is row i + 1. The callbacks get the task's index in
 * the list. The feed builds a new adapter on every bind of the Tasks widget, so the adapter reads
 * today's list itself when it is attached; count is that list's size when the feed built it.
 */
class TodoAdapter(
    count: Int,
    private val onClick: (Todo, Int) -> Unit,
    private val onLongClick: (Todo, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_TODO = 1
    }

    private var todos: MutableList<Todo> = ArrayList(count)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        todos = SharedPreferencesHelper(recyclerView.context).todayTodoList.toMutableList()
    }

    fun setTodos(list: MutableList<Todo>) {
        todos = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = todos.size + 1

    override fun getItemViewType(position: Int) =
        if (position == 0) VIEW_TYPE_HEADER else VIEW_TYPE_TODO

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_HEADER) {
            HeaderViewHolder(TodoHeaderLayoutBinding.inflate(inflater, parent, false))
        } else {
            TodoViewHolder(TodoItemLayoutBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TodoViewHolder) {
            holder.bind(todos[position - 1])
        }
    }

    inner class HeaderViewHolder(binding: TodoHeaderLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class TodoViewHolder(private val binding: TodoItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(todo: Todo) {
            binding.todoText.text = todo.text
            binding.checkboxIv.setImageResource(
                if (todo.isDone) R.drawable.ic_check_box_selected else R.drawable.ic_checkbox_unchecked
            )
            binding.root.setOnClickListener {
                onClick(todo, adapterPosition - 1)
            }
            binding.root.setOnLongClickListener {
                onLongClick(todo, adapterPosition - 1)
                true
            }
        }
    }
}
