/*
 * Holds a SOM configuration and runs it on a background SOMExecutionTask, passing the task's
 * progress to registered ICalculationModelListener objects. executeCalculation first lets
 * listeners fill in the shared configuration and then starts the task. One property listener turns
 * the task's state, progress and log_message events into started, progress, message and finished
 * callbacks. When the task is done, the server's calculation id is copied into the model.
 */
package de.fenrodex.ais.sukre.refinery.network.model;

import de.fenrodex.ais.sukre.somserver.matlab.calculation.SOMConfiguration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingWorker;

public class SOMCalculationModel
{
	private SOMConfiguration somConfig = new SOMConfiguration();

	protected SOMExecutionTask task;
	private Integer calculationId;
	private List<ICalculationModelListener> listenerList;

	public SOMCalculationModel()
	{
		listenerList = Collections
				.synchronizedList(new ArrayList<ICalculationModelListener>());
		/* Add a property change listener for the task */
		taskListener = new PropertyChangeListener()
		{

			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				if ("state".equals(evt.getPropertyName()))
				{
					// SwingWorker delivers these changes on the event dispatch thread, so listener
					// callbacks run there. The id is copied before finished fires, so
					// calculationFinished handlers can read getCalculationId. The listener
					// detaches because a finished SwingWorker cannot run again; executeCalculation
					// attaches it to the next task.
					if (evt.getNewValue().equals(SwingWorker.StateValue.DONE))
					{
						setCalculationId(getTask().getCalculationId());
						getTask().removePropertyChangeListener(this);
						fireCalculationModelEvent(ICalculationModelListener.CalculationModelEvent.finished);
					}

					if (evt.getNewValue().equals(SwingWorker.StateValue.STARTED))
					{
						fireCalculationModelEvent(ICalculationModelListener.CalculationModelEvent.started);
					}

				}
				if ("progress".equals(evt.getPropertyName()))
				{
					// Listeners get the task's current progress, read in
					// fireCalculationModelEvent, not the value carried by this event.
					fireCalculationModelEvent(ICalculationModelListener.CalculationModelEvent.progress);
				}
				if ("log_message".equals(evt.getPropertyName()))
				{
					System.out.println("Event: " + evt.getNewValue() + " getServer(): " + task.getServerMessage());
					ICalculationModelListener.CalculationModelEvent event = ICalculationModelListener.CalculationModelEvent.message;
					// The text is stored on the shared message enum constant and read back during
					// dispatch, so it stays set until the next message.
					event.setText((String) evt.getNewValue());
					fireCalculationModelEvent(event);
				}
			}
		};

	}

	public void setFeatureVectorIds(String ids)
	{
		somConfig.setFeatureVectorIds(ids);
	}

	public String getFeatureVectorIds()
	{
		return somConfig.getFeatureVectorIds();
	}

	/**
	 * @return the task
	 */
	protected SOMExecutionTask getTask()
	{
		return task;
	}

	private PropertyChangeListener taskListener;

	public void executeCalculation()
	{
		// Listeners are called directly, before the task is created, so a UI listener can copy its
		// fields into somConfig before the task reads it.
		for (ICalculationModelListener l : listenerList)
		{
			l.beforeCalculationStart(this, somConfig);
		}
		// A fresh task sharing somConfig is built only when none exists or the last one is done;
		// otherwise the existing task is executed again.
		if (task == null || task.isDone())
		{
			task = new SOMExecutionTask(somConfig);
			task.addPropertyChangeListener(taskListener);
		}
		task.execute();
	}

	public SOMConfiguration getSomConfig()
	{
		return somConfig;
	}

	public void setSomConfig(SOMConfiguration somConfig)
	{
		assert (somConfig != null);
		this.somConfig = somConfig;
	}

	public Integer getCalculationId()
	{
		return calculationId;
	}

	public void setCalculationId(Integer calculationId)
	{
		this.calculationId = calculationId;
	}

	/* LISTENER MANAGEMNT */

	public void addCalculationModelListener(ICalculationModelListener listener)
	{
		listenerList.add(listener);
	}

	public void removeCalculationModelListener(ICalculationModelListener listener)
	{
		listenerList.remove(listener);
	}

	protected void fireCalculationModelEvent(ICalculationModelListener.CalculationModelEvent event)
	{
		Iterator<ICalculationModelListener> i = listenerList.iterator();
		while (i.hasNext())
		{
			ICalculationModelListener l = i.next();
			switch (event)
			{
				case beforeStart:
					l.beforeCalculationStart(this, somConfig);
					break;
				case started:
					l.calculationStarted(this, somConfig);
					break;
				case progress:
					l.calculationProgress(task.getProgress());
					break;
				case finished:
					l.calculationFinished(this);
					break;
				case message:
					l.calculationMessage(event.getText());
					break;
			}
		}
	}

}
